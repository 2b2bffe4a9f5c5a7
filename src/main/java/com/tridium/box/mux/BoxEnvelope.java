package com.tridium.box.mux;

import com.tridium.box.BBoxService;
import com.tridium.box.BoxOp;
import com.tridium.box.IBoxEventHandler;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONTokener;
import com.tridium.nre.ConsumerWithException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.baja.sys.Clock;
import javax.baja.sys.Context;

/**
 * An envelope of Box messages.
 */
public class BoxEnvelope
{
  private final String serverSessionId;
  private final long envelopeId;
  private int fragmentCount;
  private final int maxMessageSize;
  private final int maxEnvelopeSize;
  private final long birthDate;
  private final int fragmentOverhead;
  private final boolean unsolicited;
  private final List<byte[]> fragments;
  private final BoxOp op;

  /**
   * True unless box.mux.muxEnabled is set to "false".
   */
  public static final boolean MUX_ENABLED = AccessController.doPrivileged(
    (PrivilegedAction<Boolean>)() -> !"false".equals(System.getProperty("box.mux.muxEnabled")));

  /**
   * Minimum delay, from box.mux.minDelay (default 0).
   */
  public static final int MIN_DELAY = AccessController.doPrivileged(
    (PrivilegedAction<Integer>)() -> Integer.getInteger("box.mux.minDelay", 0
    ));

  /**
   * Maximum delay, from box.mux.maxDelay (default 200).
   */
  public static final int MAX_DELAY = AccessController.doPrivileged(
    (PrivilegedAction<Integer>)() -> Integer.getInteger("box.mux.maxDelay", 200
    ));

  /**
   * Maximum envelope size, in bytes.
   */
  public static final int MAX_ENVELOPE_SIZE = AccessController.doPrivileged(
    (PrivilegedAction<Integer>)() -> Integer.getInteger("box.mux.maxEnvelopeSize", 1024 * 1024));

  /**
   * Create a server-initiated envelope.
   */
  public static BoxEnvelope unsolicited(String serverSessionId, long envelopeId, int maxMessageSize, int maxEnvelopeSize)
  {
    return new BoxEnvelope(serverSessionId, envelopeId, Clock.ticks(), maxMessageSize, maxEnvelopeSize, true, null);
  }

  /**
   * Create a client-requested envelope in response to one received from the client.
   */
  public static BoxEnvelope response(BoxEnvelope envelopeFromClient, byte[] payload)
  {
    BoxEnvelope env = new BoxEnvelope(envelopeFromClient.serverSessionId,
      envelopeFromClient.envelopeId,
      Clock.ticks(),
      envelopeFromClient.maxMessageSize,
      envelopeFromClient.maxEnvelopeSize,
      false,
      envelopeFromClient.op);
    env.append(payload);
    return env;
  }

  /**
   * Create a new envelope for collecting Box fragments via {@link #receiveFragment(byte[], int)}
   */
  public static BoxEnvelope collecting(String serverSessionId,
    long envelopeId,
    long birthDate,
    int maxMessageSize,
    int maxEnvelopeSize,
    BoxOp op)
  {
    return new BoxEnvelope(serverSessionId,
      envelopeId,
      birthDate,
      maxMessageSize,
      maxEnvelopeSize,
      false,
      op);
  }

  private BoxEnvelope(String serverSessionId,
    long envelopeId,
    long birthDate,
    int maxMessageSize,
    int maxEnvelopeSize,
    boolean unsolicited,
    BoxOp op)
  {
    this.serverSessionId = serverSessionId;
    this.envelopeId = envelopeId;
    this.birthDate = birthDate;
    this.maxMessageSize = maxMessageSize;
    this.maxEnvelopeSize = maxEnvelopeSize;
    this.unsolicited = unsolicited;
    this.op = op;
    this.fragments = new ArrayList<>();
    // The overhead is measured with two-digit index and count, so fragment headers stay within
    // maxMessageSize only while the index and count have at most two digits; a longer session ID
    // or envelope ID is already counted because both are fixed per envelope.
    this.fragmentOverhead = toBoxFragmentBytes(99, 99, NO_BYTES).length;
  }

  /**
   * @return the server's session Id.
   */
  public String getServerSessionId()
  {
    return serverSessionId;
  }

  /**
   * @return the ID uniquely identifying this envelope within this session.
   */
  public long getEnvelopeId()
  {
    return envelopeId;
  }

  /**
   * Get the maximum message size, in bytes.
   */
  public int getMaxMessageSize()
  {
    return maxMessageSize;
  }

  /**
   * Get the maximum envelope size, in bytes.
   */
  public int getMaxEnvelopeSize()
  {
    return maxEnvelopeSize;
  }

  /**
   * Get the date when this envelope was created, in ticks.
   */
  public long getBirthDate()
  {
    return birthDate;
  }

  /**
   * Get the total number of fragments in this envelope.
   */
  public int getFragmentCount()
  {
    return fragmentCount;
  }

  /**
   * Set the total number of fragments expected.
   */
  public void setFragmentCount(int fragmentCount)
  {
    this.fragmentCount = fragmentCount;
    // Pads the list with nulls up to the new count so receiveFragment can set any index. A smaller
    // count never removes existing entries.
    ensureCapacity();
  }

  /**
   * Get the list of fragments in this envelope.
   */
  public List<byte[]> getFragments()
  {
    return Collections.unmodifiableList(fragments);
  }

  /**
   * Get the payload of this envelope, concatenating all of the fragments together.
   */
  public byte[] getPayload()
  {
    if (!isComplete()) throw new IllegalStateException("payload is not yet complete");
    return concat(fragments.toArray(NO_BYTE_ARRAYS));
  }

  /**
   * @return true if this envelope is server-initiated
   */
  public boolean isUnsolicited()
  {
    return unsolicited;
  }

  /**
   * @return the optional {@link BoxOp}
   */
  public BoxOp getOp()
  {
    return op;
  }

  /**
   * Append data to this envelope, creating new fragments if there is not enough room.
   */
  public void append(byte[] data)
  {
    // Every fragment's payload is capped so that header plus payload is at most maxMessageSize.
    int maxFragmentLength = maxMessageSize - fragmentOverhead;

    if (!fragments.isEmpty())
    {
      int lastIndex = fragments.size() - 1;
      byte[] lastFragment = fragments.get(lastIndex);
      // Top up the last fragment before starting new ones, so only the final fragment is ever
      // partly filled.
      int freeSpace = maxFragmentLength - lastFragment.length;
      int endIndex = Math.min(freeSpace, data.length);
      // If the last fragment is already full, endIndex is 0 and this leaves it unchanged.
      fragments.set(lastIndex, concat(lastFragment, slice(data, 0, endIndex)));
      data = slice(data, endIndex, data.length);
    }

    while (data.length > 0)
    {
      int endIndex = Math.min(maxFragmentLength, data.length);
      fragments.add(slice(data, 0, endIndex));
      // fragmentCount grows with each added fragment, so an envelope built by append never needs
      // setFragmentCount.
      fragmentCount++;
      data = slice(data, endIndex, data.length);
    }
    // Nothing is added here, because fragmentCount already equals the list size after appending.
    ensureCapacity();
  }

  /**
   * Set the given payload & index as a fragment in this envelope
   */
  public void receiveFragment(byte[] fragment, int index)
  {
    // The index is checked against fragmentCount, not the list size, so setFragmentCount must be
    // called first.
    if (index < 0 || index >= fragmentCount) throw new IndexOutOfBoundsException("invalid fragment index");
    fragments.set(index, fragment);
  }

  /**
   * @return true if the envelope has fragments and all of them are non-null
   */
  public boolean isComplete()
  {
    // An envelope with zero fragments counts as incomplete, so an empty payload is never
    // delivered.
    if (fragments.isEmpty()) return false;
    for (byte[] fragment : fragments) if (fragment == null) return false;
    return true;
  }

  /**
   * @return the largest payload possible for this envelope
   */
  public int maxPayloadSize()
  {
    // Worst-case number of fragments; for example, 1,048,576 / 10,000 rounds up to 105 fragments,
    // each paying one header.
    int maxFragments = (int)Math.ceil((double)maxEnvelopeSize / maxMessageSize);
    return maxEnvelopeSize - (maxFragments * fragmentOverhead);
  }

  /**
   * Compute the expected message size, in bytes, for the given payload.
   */
  public int expectedMessageSizeForPayload(String payload)
  {
    return fragmentOverhead + BoxEnvelope.byteLength(payload);
  }


  /**
   * @return true if the given number of bytes will fit in the envelope
   */
  public boolean willFit(int payloadSize)
  {
    int existingData = 0;
    for (byte[] fragment : fragments) existingData += fragment.length;
    // Counts the payload bytes already held, ignoring headers, against the overhead-adjusted
    // limit.
    return existingData + payloadSize <= maxPayloadSize();
  }

  /**
   * Respond to the {@link #getPayload payload} of this envelope, creating a new response envelope.
   */
  public BoxEnvelope respond(BBoxService service) throws Exception
  {
    Reader reader = new InputStreamReader(new ByteArrayInputStream(getPayload()), StandardCharsets.UTF_8);
    JSONArray arr = new JSONArray(new JSONTokener(reader));
    String serverSessionId = getServerSessionId();
    byte[] responseData = writeStrings(writer ->
    {
      writer.append('['); // start array
      int len = arr.length();
      for (int i=0; i<len; i++)
      {
        if (i > 0) writer.append(','); // separate multiple frames
        JSONObject frame = arr.getJSONObject(i);
        // Each frame is stamped with the protocol, version and session before dispatch,
        // overwriting any values the client sent.
        frame.put("p", "box");
        frame.put("v", "2.2");
        frame.put("id", serverSessionId);
        // Handlers write their replies straight into the shared array, so the commas and brackets
        // here must stay in step with the loop.
        service.handleBoxFrame(frame, writer, op);
      }
      writer.append(']'); // end array
    });

    return BoxEnvelope.response(this, responseData);
  }


  /**
   * Respond to the {@link #getPayload payload} of this envelope, and push the response
   * into the given {@link IBoxEventHandler}.
   */
  public void respond(BBoxService service, IBoxEventHandler handler, Context cx) throws Exception
  {
    BoxEnvelope response = respond(service);
    response.writeBoxFragments(handler, cx);
  }

  /**
   * Write the fragments of this envelope all at once using the given handler.
   */
  public void writeBoxFragments(IBoxEventHandler handler, Context cx)
  {
    // write the fragments
    for (int i=0; i<fragmentCount; i++)
    {
      // Throws if fragments has fewer than fragmentCount entries, and passes null for any slot not
      // yet filled.
      byte[] payload = fragments.get(i);
      handler.writeBoxEvents(serverSessionId,
        toBoxFragmentBytes(i, fragmentCount, payload),
        cx);
    }
  }

  /////////////////////////////////////////////////////////////////
  // Utilities
  /////////////////////////////////////////////////////////////////

  /**
   * Convenience method for writing strings to a {@link Writer} and
   * returning the written bytes.
   * @see #writeBytes
   */
  public static byte[] writeStrings(ConsumerWithException<Writer, ? extends Exception> consumer)
  {
    return writeBytes(out ->
    {
      // Closing the writer also closes the ByteArrayOutputStream, which has no effect on
      // toByteArray.
      try (Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8))
      {
        consumer.accept(w);
        w.flush();
      }
    });
  }

  /**
   * Call the given consumer with an output stream, and return the bytes written.
   */
  public static byte[] writeBytes(ConsumerWithException<OutputStream, ? extends Exception> consumer)
  {
    try (ByteArrayOutputStream baos = new ByteArrayOutputStream())
    {
      consumer.accept(baos);
      return baos.toByteArray();
    }
    catch (Exception e)
    {
      // Checked exceptions from the consumer come back wrapped, so callers see a RuntimeException
      // whose cause is the original.
      throw new RuntimeException(e);
    }
  }

  /**
   * Get a single Box fragment as bytes, including a Box "F" frame prefix.
   */
  private byte[] toBoxFragmentBytes(int fragmentIndex, int fragmentCount, byte[] payload)
  {
    return writeBytes(out ->
    {
      // Header layout: F;2.2;session;envelope;index;count;u|r; followed by the raw payload bytes.
      out.write('F'); // "F" start of fragment message
      out.write(';');
      out.write("2.2".getBytes());
      out.write(';');
      out.write(serverSessionId.getBytes());
      out.write(';');
      out.write(String.valueOf(envelopeId).getBytes());
      out.write(';');
      out.write(String.valueOf(fragmentIndex).getBytes());
      out.write(';');
      out.write(String.valueOf(fragmentCount).getBytes());
      out.write(';');
      out.write(unsolicited ? 'u' : 'r');
      out.write(';');
      out.write(payload);
    });
  }

  /**
   * Given the current capacity, prefill the list of fragments with nulls.
   */
  private void ensureCapacity()
  {
    for (int i=fragments.size(); i<fragmentCount; i++)
    {
      fragments.add(null);
    }
  }

  /**
   * @return the number of bytes that this string will occupy.
   */
  public static int byteLength(String s)
  {
    return s.getBytes(StandardCharsets.UTF_8).length;
  }

  private static byte[] concat(byte[]... arrays)
  {
    int totalLength = 0;
    for (byte[] a : arrays) totalLength += a.length;
    int start = 0;
    byte[] result = new byte[totalLength];
    for (byte[] a : arrays)
    {
      System.arraycopy(a, 0, result, start, a.length);
      start += a.length;
    }
    return result;
  }

  private static byte[] slice(byte[] array, int start, int end)
  {
    // Precondition: 0 <= start <= end <= array.length.
    byte[] result = new byte[end - start];
    System.arraycopy(array, start, result, 0, result.length);
    return result;
  }

  private static final byte[] NO_BYTES = new byte[0];
  private static final byte[][] NO_BYTE_ARRAYS = new byte[0][];
}
