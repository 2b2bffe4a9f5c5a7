package com.tridium.cloud.client.iotdep;

import java.util.concurrent.CompletableFuture;

import com.microsoft.azure.sdk.iot.device.Message;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A byte-bounded queue of messages waiting for the device client: pulled messages stay pending
 * until they are retried or dequeued.
 */
public interface BIMessageQueue
  extends BInterface
{
  /**
   * The message's future is completed when the message is finally dequeued.
   */
  void enqueueMessage(DeviceClientMessage message, CompletableFuture<String> future);

  /** The oldest queued message, now pending; null when the queue is empty. */
  Message pullMessage();

  /** Puts the pending message back at the front of the queue. */
  void retryMessage(String messageId);

  /** Drops the pending message, completing its future (exceptionally when ex is not null). */
  void dequeueMessage(String messageId, Throwable ex);

  void clear();

  boolean isEmpty();

  boolean isFull();

  int getWeight();

  void setWeight(int weight);

  /**
   * The bound counts payload bytes, not messages; isFull reports when it is reached.
   */
  void setQueueSize(long bytes);

  Type TYPE = Sys.loadType(BIMessageQueue.class);
}
