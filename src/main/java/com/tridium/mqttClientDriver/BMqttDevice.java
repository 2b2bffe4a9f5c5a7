package com.tridium.mqttClientDriver;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An MQTT device whose authenticator is its child.
 */
@NiagaraType
public class BMqttDevice
  extends BAbstractMqttDevice
{
  /**
   * Adds no behaviour; connecting and pinging come from BAbstractMqttDevice.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMqttDevice.class);
}
