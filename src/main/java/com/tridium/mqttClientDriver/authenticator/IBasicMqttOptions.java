package com.tridium.mqttClientDriver.authenticator;

import javax.baja.security.crypto.BSslTlsEnum;

/**
 * The connection options an MQTT client applies before it connects.
 */
public interface IBasicMqttOptions
{
  String getBrokerEndpoint();

  int getBrokerPort();

  String getClientID();

  BSslTlsEnum getSslVersion();

  /**
   * Upper bound on messages the client may have unacknowledged at once.
   */
  int getMaxInFlight();
}
