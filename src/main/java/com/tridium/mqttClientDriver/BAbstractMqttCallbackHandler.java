package com.tridium.mqttClientDriver;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Responds to a device's callbacks: the messages of the topics it subscribed to and the loss of
 * its connection.
 */
@NiagaraType
public abstract class BAbstractMqttCallbackHandler
  extends BComponent
{
  /**
   * Called for each message of a subscribed topic; the payload is the raw bytes as received.
   */
  public abstract void handleMessage(String topic, MqttMessage message);

  /**
   * Called when the device's connection to its broker is lost, with the failure as cause.
   */
  public abstract void handleDisconnect(Throwable cause);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractMqttCallbackHandler.class);
}
