package com.tridium.cloud.client;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.baja.license.Feature;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The connector's default implementation: no cloud is chosen, so it never connects.
 */
@NiagaraType
public final class BNullConnectorImpl
  extends BConnectorImpl
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNullConnectorImpl.class);

  /**
   * This always throws, so a connect attempt fails visibly instead of looking connected.
   */
  public void connect() throws Exception { throw new IOException("No connector implementation"); }

  public void disconnect() {}

  /**
   * Returning false means nothing ever tries to connect through this implementation.
   */
  public boolean canConnect() { return false; }

  /**
   * Every ping fails at once with the same cause.
   */
  public void ping() { getCloudConnector().pingFail("No connector implementation"); }

  public Feature getLicenseFeature() { return null; }

  public void sendMessage(byte[] payload, Map<String, String> props, CompletableFuture<String> future)
  {
    // The future is failed immediately, so a sender waiting on it never hangs.
    future.completeExceptionally(new IOException("No connector implementation"));
  }
}
