package com.tridium.cloud.client;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A connection to the cloud that other modules send messages through and receive messages from.
 */
public interface BICloudConnector
  extends BInterface
{
  /** The connection ID. */
  String getId();

  boolean isConnected();

  /**
   * The future completes once the send succeeds or fails; the caller should not block the
   * connector's thread waiting on it.
   */
  CompletableFuture<String> sendMessage(byte[] payload, Map<String, String> props);

  CompletableFuture<String> sendMessage(String payload, Map<String, String> props);

  void addMessageCallback(MessageCallback callback);

  void removeMessageCallback(MessageCallback callback);

  /**
   * Connect callbacks hear of connect, disconnect, service stop and every ping outcome.
   */
  void addConnectCallback(ConnectCallback callback);

  void removeConnectCallback(ConnectCallback callback);

  /** Checks the connection; the outcome comes back through pingOk or pingFail. */
  void ping() throws Exception;

  /**
   * Report the outcome of ping. The cause is a readable reason, such as a connection state name.
   */
  void pingOk();

  void pingFail(String cause);

  Type TYPE = Sys.loadType(BICloudConnector.class);
}
