package com.tridium.box.mux;

import com.tridium.box.BoxOp;
import com.tridium.nre.ConsumerWithException;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.Clock;

/**
 * Demultiplexer for incoming Box message fragments from a client.
 */
public class BoxEnvelopeDemux
{
  private final String sessionId;
  private final int maxMessageSize;
  private final int maxEnvelopeSize;
  private final ConsumerWithException<BoxEnvelope, ? extends Exception> onComplete;
  private final Map<Long, BoxEnvelope> pendingEnvelopes;

  /**
   * Create a demuxer for a given session
   * @param sessionId the session ID for which to collect fragments
   * @param maxMessageSize the maximum message size, in bytes
   * @param maxEnvelopeSize the maximum envelope size, in bytes
   * @param onComplete callback when an envelope is completed
   */
  public BoxEnvelopeDemux(String sessionId,
    int maxMessageSize,
    int maxEnvelopeSize,
    ConsumerWithException<BoxEnvelope, ? extends Exception> onComplete)
  {
    this.sessionId = sessionId;
    this.maxMessageSize = maxMessageSize;
    this.maxEnvelopeSize = maxEnvelopeSize;
    this.onComplete = onComplete;
    this.pendingEnvelopes = new HashMap<>();
  }

  /**
   * Open a new (empty) envelope, or return the pending one with the same ID.
   * Add fragments with {@link #receiveFragment}.
   */
  public BoxEnvelope openEnvelope(long envelopeId, BoxOp op)
  {
    return openEnvelope(envelopeId, Clock.ticks(), op);
  }

  /**
   * Open a new (empty) envelope, or return the pending one with the same ID.
   * Add fragments with {@link #receiveFragment}.
   */
  private BoxEnvelope openEnvelope(long envelopeId, long birthDate, BoxOp op)
  {
    // A repeated ID returns the existing envelope, keeping its original birth date and op and
    // ignoring the new op.
    return pendingEnvelopes.computeIfAbsent(envelopeId, k ->
      BoxEnvelope.collecting(sessionId, envelopeId, birthDate, maxMessageSize, maxEnvelopeSize, op));
  }

  /**
   * @return any incomplete envelope
   */
  public BoxEnvelope getPendingEnvelope(long envelopeId)
  {
    return pendingEnvelopes.get(envelopeId);
  }

  /**
   * Receive a message fragment as part of an {@link BoxEnvelope envelope}.
   */
  public void receiveFragment(long envelopeId, int fragmentIndex, int fragmentCount, byte[] payload, BoxOp op)
  {
    // Rejects counts that could only come from an envelope larger than maxEnvelopeSize, bounding
    // how many null slots a client can make us allocate.
    if (fragmentCount < 1 || fragmentCount > maxFragmentCount())
    {
      throw new IllegalArgumentException("invalid fragment count");
    }
    if (fragmentIndex < 0 || fragmentIndex >= fragmentCount)
    {
      throw new IllegalArgumentException("invalid fragment index");
    }
    BoxEnvelope envelope = openEnvelope(envelopeId, op);
    // computeIfAbsent never returns null here, so this branch is not reached.
    if (envelope == null)
    {
      return; // nothing to do
    }
    // set the expected # of fragments and throw the fragment in there
    envelope.setFragmentCount(fragmentCount);
    // An out-of-range index is rejected above, before the envelope is opened.
    envelope.receiveFragment(payload, fragmentIndex);

    // check if the overall message is complete
    if (envelope.isComplete())
    {
      try
      {
        // handle the completed job
        onComplete.accept(envelope);
      }
      catch (Throwable th)
      {
        // A failing callback is only logged; the envelope is still discarded, so its fragments are
        // never delivered twice.
        logSevere("onComplete callback failed", th);
      }
      finally
      {
        pendingEnvelopes.remove(envelopeId);
      }
    }

  }

  /**
   * @return the largest number of fragments an envelope of the maximum size can span
   */
  private int maxFragmentCount()
  {
    return (int)Math.ceil((double)maxEnvelopeSize / maxMessageSize);
  }

  private static void logSevere(String msg, Throwable th)
  {
    BoxEnvelopeDemux.LOG.log(Level.SEVERE, msg, th);
  }

  private static final Logger LOG = Logger.getLogger(BoxEnvelopeDemux.class.getName());
}
