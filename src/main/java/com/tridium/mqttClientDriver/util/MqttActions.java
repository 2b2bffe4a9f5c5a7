package com.tridium.mqttClientDriver.util;

/**
 * The MQTT actions a device asks of its authenticator.
 */
public enum MqttActions
{
  /**
   * Set on the authenticator just before the matching device action calls it.
   */
  CONNECT,
  DISCONNECT
}
