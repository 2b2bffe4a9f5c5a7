package com.tridium.cloud.client.iothub;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.cloud.client.BConnectorImpl;

/**
 * A connector implementation that reaches an IoT Hub through its message client, a child of the
 * implementation.
 */
@NiagaraType
public abstract class BAbstractIotHubConnectorImpl
  extends BConnectorImpl
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractIotHubConnectorImpl.class);

  /** The device's connection string to the hub. */
  public abstract String getConnectionString();

  public abstract BMessageClient getMessageClient();

  /**
   * The connection string is read at connect time, so a change takes effect on the next connect.
   */
  public void connect() throws Exception { getMessageClient().onConnect(getConnectionString()); }

  public void disconnect() throws Exception { getMessageClient().onDisconnect(); }

  /**
   * An empty connection string stops any connection attempt.
   */
  public boolean canConnect() { return !getConnectionString().isEmpty(); }

  public void ping()
  {
    // The state is read once, so the state reported is the one that was tested.
    MessageClientConnectionState state = getMessageClient().getConnectionState();
    if (state == MessageClientConnectionState.CONNECTED) getCloudConnector().pingOk();
    else getCloudConnector().pingFail(state.toString());
  }

  public void sendMessage(byte[] payload, Map<String, String> props, CompletableFuture<String> future)
  {
    // Completing the future is left to the message client.
    getMessageClient().sendMessage(payload, props, future);
  }
}
