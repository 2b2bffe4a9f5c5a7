package com.tridium.cloud.client;

/**
 * Told of the connection events of a cloud connector.
 */
public interface ConnectCallback
{
  /**
   * Each event is reported once per change of connection.
   */
  void onConnect();

  void onDisconnect();

  /** The connector service stopped. */
  void onStopped();

  /**
   * The outcome of a ping; cause is the given reason.
   */
  void pingOk();

  void pingFail(String cause);
}
