package com.tridium.cloud.client.iothub;

/**
 * The state of a message client's connection to its hub.
 */
public enum MessageClientConnectionState
{
  CONNECTED,
  /**
   * Reconnecting is still under way, yet ping reports a failure in this state.
   */
  DISCONNECTED_RETRYING,
  DISCONNECTED
}
