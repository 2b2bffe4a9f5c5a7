package com.tridium.mqttClientDriver.authenticator.gcp.async;

import com.tridium.mqttClientDriver.BAbstractMqttDevice;

import java.util.concurrent.Callable;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * The tasks the authenticator's executor runs for the client's callbacks.
 */
public final class Callback
{
  /**
   * Holds only nested task classes and is never instantiated.
   */
  private Callback() {}

  /**
   * A message of a subscribed topic, handed to the device's callback handler.
   */
  public static class MqttSubsCallable
    implements Callable<Void>
  {
    public MqttSubsCallable(BAbstractMqttDevice device, String topic, MqttMessage message)
    {
      this.device = device;
      this.topic = topic;
      this.message = message;
    }

    @Override
    public Void call()
    {
      // The handler is looked up when the task runs, so a handler replaced after the message
      // arrived still receives it.
      device.getCallbackHandler().handleMessage(topic, message);
      return null;
    }

    private final BAbstractMqttDevice device;
    private final String topic;
    private final MqttMessage message;
  }
}
