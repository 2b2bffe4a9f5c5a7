package com.tridium.cloud.client.iothub;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The client that carries an IoT Hub connector's messages to and from the hub.
 */
@NiagaraType
public abstract class BMessageClient
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMessageClient.class);

  /** Opens the connection the connection string describes. */
  public abstract void onConnect(String connectionString) throws Exception;

  /**
   * Closes what onConnect opened.
   */
  public abstract void onDisconnect() throws Exception;

  /**
   * The message client owns completing the future, normally or exceptionally.
   */
  public abstract void sendMessage(byte[] payload, Map<String, String> props, CompletableFuture<String> future);

  /**
   * Ping reads this; only CONNECTED counts as success.
   */
  public abstract MessageClientConnectionState getConnectionState();
}
