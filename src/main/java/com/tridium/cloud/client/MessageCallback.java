package com.tridium.cloud.client;

import java.util.Map;

/**
 * Told of each message that arrives from the cloud.
 */
public interface MessageCallback
{
  /**
   * @param id the message id
   * @param payload the message content
   * @param props the message's application properties
   */
  void onMessage(String id, byte[] payload, Map<String, String> props);
}
