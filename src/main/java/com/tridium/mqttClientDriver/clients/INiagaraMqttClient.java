package com.tridium.mqttClientDriver.clients;

/**
 * A device's connection to its broker.
 */
public interface INiagaraMqttClient
{
  /**
   * True only while the broker connection is up; device pings poll it.
   */
  boolean isConnected();

  void disconnect() throws Exception;
}
