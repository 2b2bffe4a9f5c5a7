package com.tridium.cloud.client.iotdep;

import java.util.concurrent.CompletableFuture;

import com.microsoft.azure.sdk.iot.device.Message;
import com.tridium.cloud.client.NiagaraMessageType;

/**
 * A device client message that carries the future of its sender and its kind.
 */
public class DeviceClientMessage
  extends Message
{
  /**
   * The body is passed to Message as given.
   */
  public DeviceClientMessage(byte[] body) { super(body); }

  public CompletableFuture<String> getFuture() { return future; }

  public void setFuture(CompletableFuture<String> future) { this.future = future; }

  public NiagaraMessageType getNiagaraMessageType() { return niagaraMessageType; }

  public void setNiagaraMessageType(NiagaraMessageType type) { niagaraMessageType = type; }

  /**
   * Both fields are null until set; a message built without setFuture carries no future to
   * complete.
   */
  private CompletableFuture<String> future;
  private NiagaraMessageType niagaraMessageType;
}
