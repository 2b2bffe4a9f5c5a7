package com.tridium.mqttClientDriver.util.jwt.token;

import java.util.logging.Logger;

/**
 * The loggers of the JWT authenticator.
 */
public final class Log
{
  private Log() {}

  public static final Logger log = Logger.getLogger("abstractMqttDriver.jwt");

  public static Logger child(String name)
  {
    // e.g. child("token") gives the logger abstractMqttDriver.jwt.token.
    return Logger.getLogger(log.getName() + '.' + name);
  }
}
