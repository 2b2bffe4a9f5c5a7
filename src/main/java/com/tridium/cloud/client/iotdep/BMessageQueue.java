package com.tridium.cloud.client.iotdep;

import com.microsoft.azure.sdk.iot.device.Message;
import com.tridium.cloud.client.NiagaraMessageType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMessageQueue stores IoT Hub messages, providing enqueue and dequeue
 * functionality. Messages taken from the queue are held in a pending set
 * until they are either dequeued or retried.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "queueSize",
    type = "long",
    defaultValue = "1048576",
    facets = {@Facet(name = "BFacets.MIN", value = "1024"), @Facet(name = "BFacets.MAX", value = "Long.MAX_VALUE")}
  ),
  @NiagaraProperty(
    name = "weight",
    type = "int",
    defaultValue = "1",
    facets = {@Facet(name = "BFacets.MIN", value = "1"), @Facet(name = "BFacets.MAX", value = "Integer.MAX_VALUE")}
  )
})
public class BMessageQueue extends BComponent
  implements BIMessageQueue
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  /** Slot for the {@code queueSize} property. */
  public static final Property queueSize = newProperty(0, 1048576L, BFacets.make(BFacets.make("min", 1024), BFacets.make("max", Long.MAX_VALUE)));
  /** Get the {@code queueSize} property. */
  public long getQueueSize() { return getLong(queueSize); }
  /** Set the {@code queueSize} property. */
  @Override
  public void setQueueSize(long v) { setLong(queueSize, v, null); }

  /** Slot for the {@code weight} property. */
  public static final Property weight = newProperty(0, 1, BFacets.make(BFacets.make("min", 1), BFacets.make("max", Integer.MAX_VALUE)));
  /** Get the {@code weight} property. */
  @Override
  public int getWeight() { return getInt(weight); }
  /** Set the {@code weight} property. */
  @Override
  public void setWeight(int v) { setInt(weight, v, null); }

//@formatter:on
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BMessageQueue.class);

  /**
   * Constructor
   */
  public BMessageQueue()
  {
  }

  /**
   * Called when the component is started; resets the queue state.
   */
  @Override
  public void started()
    throws Exception
  {
    super.started();

    // Starting drops any leftover messages without completing their futures, unlike clear, which
    // cancels them.
    queue.clear();
    pendingSet.clear();
    dataSize.set(0);
  }

  @Override
  public void stopped()
    throws Exception
  {
    // Stopping cancels all outstanding futures before the component stops.
    clear();
    super.stopped();
  }

  /**
   * Adds the specified DeviceClientMessage to the queue
   *
   * @param dcMessage The DeviceClientMessage to enqueue
   */
  @Override
  public void enqueueMessage(DeviceClientMessage dcMessage, CompletableFuture<String> future)
  {
    log.finer(() -> "entering enqueueMessage for " + dcMessage.getMessageId());
    dcMessage.setFuture(future);
    // The byte limit is checked before the message's own size is added, so a queue just under the
    // limit still accepts one message of any size and can end up over queueSize; isFull only
    // reports full once dataSize has reached the limit.
    if(getQueueSize() <= dataSize.get())
    {
      // When full, the message is not stored and the caller's future fails at once with an
      // IOException.
      future.completeExceptionally(new IOException("Queue full, try again later."));
      log.finer(() -> "exiting enqueueMessage, queue full enqueue failed for " + dcMessage.getMessageId());
      return;
    }
    synchronized (queue)
    {
      queue.add(dcMessage);
      // dataSize counts bytes of messages both queued and pending; it is only reduced when a
      // message leaves the pending set through dequeueMessage, by remove, or by reset on start and
      // clear.
      dataSize.getAndAdd(dcMessage.getBytes().length);
    }
    log.finer(() -> "exiting enqueueMessage for " + dcMessage.getMessageId());
  }

  /**
   * Removes the oldest DeviceClientMessage from the front of the queue,
   * and adds it to the pending set
   *
   * @return The oldest DeviceClientMessage on the queue
   */
  @Override
  public Message pullMessage()
  {
    log.finer(() -> "entering pullMessage");
    // This check runs without the lock; the catch below covers another thread emptying the queue
    // before the removal.
    if (queue.isEmpty())
    {
      log.finer(() -> "exiting pullMessage, queue empty");
      return null;
    }
    DeviceClientMessage dcMessage;
    try
    {
      synchronized (queue)
      {
        // Removing from the front of an ArrayList shifts every remaining element, so each pull
        // costs time proportional to the queue length.
        dcMessage = queue.remove(0);
        // The message stays counted in dataSize while pending; it must later be passed to
        // retryMessage or dequeueMessage by this id, or its bytes remain counted and its future is
        // never completed.
        pendingSet.put(dcMessage.getMessageId(), dcMessage);
      }
    }
    catch (IndexOutOfBoundsException ex)
    {
      // the queue was emptied after the isEmpty() check
      log.finer(() -> "exiting pullMessage, queue empty (out of bounds)");
      return null;
    }
    log.finer(() -> "exiting pullMessage, returning message " + dcMessage.getMessageId());
    return dcMessage;
  }

  /**
   * Moves the DeviceClientMessage with the passed messageID from the pending set
   * to the front (oldest) of the queue
   *
   * @param messageId The messageId of the message to retry
   */
  @Override
  public void retryMessage(String messageId)
  {
    log.finer(() -> "entering retryMessage for " + messageId);
    boolean messageFound = false;
    synchronized (queue)
    {
      DeviceClientMessage dcMessage = pendingSet.remove(messageId);
      if (dcMessage != null)
      {
        // A retried message goes back to the front of the queue so it is pulled next, ahead of
        // newer messages; its bytes were never subtracted, so dataSize is left unchanged.
        queue.add(0, dcMessage);
        messageFound = true;
      }
    }
    if(messageFound)
    {
      log.finer(() -> "exiting retryMessage, message requeued for " + messageId);
    }
    else
    {
      log.finer(() -> "exiting retryMessage, message not found for " + messageId);
    }
  }

  /**
   * Removes the DeviceClientMessage with the passed messageID from the pending set
   *
   * @param messageId The messageId of the message to dequeue
   * @param ex The exception causing the dequeue (null if message sent successfully)
   */
  @Override
  public void dequeueMessage(String messageId, Throwable ex)
  {
    log.finer(() -> "entering dequeueMessage for " + messageId);
    DeviceClientMessage dcMessage;
    synchronized (queue)
    {
      dcMessage = pendingSet.remove(messageId);
      if(dcMessage != null)
      {
        // The sum of the byte lengths is subtracted from the shared counter, so any mismatch
        // between adding and subtracting shows up as a negative total, which the block below
        // detects.
        dataSize.getAndAdd(dcMessage.getBytes().length * -1);
      }
    }
    if (dcMessage != null)
    {
      // A negative total triggers a full recount under the lock: dataSize becomes the byte sum of
      // every queued and pending message, and the count and time of each recount feed the spy
      // page.
      if(dataSize.get() < 0)
      {
        // rebuild data size
        synchronized (queue)
        {
          queueDataSizeErrorCount++;
          long start = BAbsTime.now().getMillis();
          dataSize.set(0);
          for (DeviceClientMessage dcm : queue)
          {
            dataSize.getAndAdd(dcm.getBytes().length);
          }
          for (DeviceClientMessage dcm : pendingSet.values())
          {
            dataSize.getAndAdd(dcm.getBytes().length);
          }
          long recalcTime = BAbsTime.now().getMillis() - start;
          log.warning(() -> String.format("BMessageQueue, dataSize below zero recalculated queue size in %d ms.", recalcTime));
          totalQueueDataSizeRecalculationTime += recalcTime;
        }
      }
      if(ex == null)
      {
        // The future passed to enqueueMessage completes with the message id on success, or
        // exceptionally with the given cause.
        dcMessage.getFuture().complete(messageId);
        log.finer(() -> "exiting dequeueMessage, success for " + messageId);
      }
      else
      {
        dcMessage.getFuture().completeExceptionally(ex);
        log.finer(() -> "exiting dequeueMessage, exceptionally for " + messageId);
      }
    }
    else
    {
      // Unknown or already dequeued ids are ignored apart from this log line.
      log.finer(() -> "exiting retryMessage, message not found for " + messageId);
    }
  }

  /**
   * Purges all DeviceClientMessages from the queue
   */
  @Override
  public void clear()
  {
    log.finer(() -> "entering clear");
    synchronized (queue)
    {
      // Every queued and pending future is cancelled before the collections are emptied, so
      // callers waiting on them are released rather than left waiting.
      for (DeviceClientMessage dcm : queue)
      {
        log.finest(() -> "removing queued message with id " + dcm.getMessageId());
        dcm.getFuture().cancel(true);
      }
      for (DeviceClientMessage dcm : pendingSet.values())
      {
        log.finest(() -> "removing pending message with id " + dcm.getMessageId());
        dcm.getFuture().cancel(true);
      }
      queue.clear();
      pendingSet.clear();
      dataSize.set(0);
    }
    log.finer(() -> "exiting clear");
  }

  /**
   * Returns true if the queue is empty
   *
   * @return true if the queue is empty
   */
  @Override
  public boolean isEmpty()
  {
    return queue.isEmpty();
  }

  /**
   * Returns true if no more messages can be queued
   *
   * @return true if the queue is full
   */
  @Override
  public boolean isFull()
  {
    // The same comparison as the enqueue check, so isFull is true exactly when enqueueMessage
    // would reject.
    return getQueueSize() <= dataSize.get();
  }

  /**
   * Purges DeviceClientMessages with the specified type from the queue
   *
   * @param msgType The NiagaraMessageType of the messages to purge
   */
  public void remove(NiagaraMessageType msgType)
  {
    log.finer(() -> "entering remove");
    ArrayList<String> messageIds = new ArrayList<>();
    synchronized (queue)
    {
      // walk through the queue, then the pending messages (the client they were handed to is
      // abandoned), looking for messages of type msgType and removing them
      for (Iterator<DeviceClientMessage> it : Arrays.asList(queue.iterator(), pendingSet.values().iterator()))
      {
        while (it.hasNext())
        {
          DeviceClientMessage message = it.next();
          // Types are matched by enum name; messages with no type are never removed. The futures of
          // purged messages are cancelled, as clear does, so their senders are released.
          if ((message != null) && (message.getNiagaraMessageType() != null) && message.getNiagaraMessageType().name().equals(msgType.name()))
          {
            it.remove();
            message.getFuture().cancel(true);
            dataSize.getAndAdd(-message.getBytes().length);
            messageIds.add(message.getMessageId());
          }
        }
      }
    }
    for (String messageId : messageIds)
    {
      // we are moving the removal messages out of the synchronized block since this section does not update critical data
      log.finer(() -> "removing message from queue, success for " + messageId);
    }
    log.finer(() -> "exiting remove");
  }

  @Override
  public void spy(SpyWriter out) throws Exception
  {
    out.startProps("IoT Hub Message Queue");
    out.prop("Queue Data Size Error Count", queueDataSizeErrorCount);
    out.prop("Total Queue Data Size Recalculation time (ms)", totalQueueDataSizeRecalculationTime);
    out.endProps();
    super.spy(out);
  }

  /**
   * A list of messages backing this queue
   */
  private final ArrayList<DeviceClientMessage> queue = new ArrayList<>();
  /**
   * A map of message IDs of pending messages mapped to their messages for quick access
   */
  private final Map<String, DeviceClientMessage> pendingSet = new HashMap<>();
  // Byte total of queued plus pending messages, compared against queueSize.
  private final AtomicLong dataSize = new AtomicLong(0);
  private long queueDataSizeErrorCount = 0;
  private long totalQueueDataSizeRecalculationTime = 0;

  private static final Logger log = Logger.getLogger("cloud.iotmsg.queue");
}
