/*
 * Runs the decode loop for one video stream using two threads. receiveVideoStream wraps the stream
 * through makeInputStreamForDecoder and starts a decode thread on run(). run() starts a ReadFrame
 * reader thread, which repeatedly calls updateImageFromStream (the subclass's readFrameData, then
 * decodeFrame) and queues each frame. The decode thread takes frames from that queue with a
 * timeout and passes them to the player. Stopping is signalled through the requestToStop flag and
 * a cleared videoPlayer, which both loops check. The HTTP content type and multipart boundary are
 * read lazily from the stream's response-header facets and cached, so init clears them before each
 * new stream.
 */
package com.tridium.videoDriver.ui.videoStream.decoder;

import com.tridium.util.EscUtil;
import com.tridium.videoDriver.BIVideoPlayer;
import com.tridium.videoDriver.enums.BPlaybackTypeEnum;
import com.tridium.videoDriver.videoStream.BIVideoSource;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoSession;
import com.tridium.videoDriver.videoStream.IVideoStream;
import com.tridium.videoDriver.videoStream.WaitForStopDecoding;
import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;
import com.tridium.videoDriver.videoStream.decoder.IVideoMultistreamDecoder;
import com.tridium.videoDriver.videoStream.decoder.VidFrame;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BDevice;
import javax.baja.gx.BImage;
import javax.baja.nre.util.Array;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.util.CoalesceQueue;
import javax.baja.util.Lexicon;

/**
 *  The Decoder is responsible for reading the video stream.   The decoder will read
 *  frames until there are no frames (or the request to stop has been asserted).
 *
 *   > stopDecoding()    : This is called by the ui or device extension. Informs the decoder to stop reading frames.
 *   > videoStreamTimeout: Stops the decoding.
 *   > requestToStop     : final point before decoder stops.
 *
 */
public abstract class VideoDecoder
  implements IVideoDecoder, Runnable {

  public IVideoMultistreamDecoder getMultistreamDecoder() {
    return this.multistreamDecoder;
  }

  public void setMultistreamDecoder(IVideoMultistreamDecoder multistreamDecoder) {
    this.multistreamDecoder = multistreamDecoder;
  }

  ////////////////////////////////////////////////////////////////
  // IVideoDecoder Interface
  ////////////////////////////////////////////////////////////////

  public void init(BIVideoSource videoSource, BIVideoPlayer videoPlayer, BRelTime stopDecodingTimeout,
                   IVideoSession videoSession) {
    if (log.isLoggable(Level.FINE)) {
      this.trace("init:" + getClass().getName());
    }

    this.videoSource = videoSource;

    this.videoPlayer = videoPlayer;
    this.stopDecodingTimeout = stopDecodingTimeout;

    // Clears the cached header values so getHttpContentType and getHttpPushBoundary read them
    // again from the next stream passed to receiveVideoStream.
    this.httpContentType = null;
    this.httpPushBoundary = null;
    this.timeIndex = BAbsTime.NULL;
    this.videoIn = null;
    this.videoStream = null;
    this.videoSession = videoSession;
  }

  public boolean isFinished() {
    // Before any decode thread exists this returns false, so a decoder that never started is not
    // reported as finished.
    return decodeThread != null ? !decodeThread.isAlive() : false;
  }

  public void stopDecoding(WaitForStopDecoding stopMonitor) {
    if (log.isLoggable(Level.FINE)) {
      this.trace("### Somebody called 'stopDecoding'. Thread name=" + Thread.currentThread().getName());
    }
    if (stopMonitor != null) {
      waitForStopMonitors.add(stopMonitor);
    }

    // Clearing the player makes isStillBeingViewed false, and requestToStop is checked by both the
    // decode loop and the ReadFrame loop. If a thread is running, the finally block in run()
    // notifies the monitors once it exits. Otherwise they are notified at once below.
    videoPlayer = null;
    requestToStop = true;
    // If the thread isn't running, then we should notify we're finished.
    if (decodeThread == null || !decodeThread.isAlive()) {
      notifyStopMonitors();
    }
  }

  public void keepAlive() {
  }

  protected InputStream makeInputStreamForDecoder(IVideoStream videoStream) {
    return videoStream.getInputStream();
  }

  public void receiveVideoStream(IVideoStream videoStream) {
    if (log.isLoggable(Level.FINE)) {
      this.trace("receiveVideoStream");
    }

    this.videoStream = videoStream;

    this.subscriptionTicks = Clock.ticks();

    // The player is registered even when the stream is null, before the null check returns.
    if (this.videoPlayer != null) {
      this.videoPlayer.setVideoDecoder(this);
    }

    if (videoStream == null) {
      if (log.isLoggable(Level.FINE)) {
        log.fine("Cannot receive video stream, videoStream is null");
      }

      return;
    }

    // videoIn is assigned before the thread starts, so readFrameData in a subclass reads from the
    // wrapped stream (for example, a pushback stream).
    videoIn = this.makeInputStreamForDecoder(videoStream);

    if (this.videoPlayer != null) {
      // A thread is started only when a player exists and no decode thread is alive. The shared
      // static counter is pre-incremented, so the first thread is named "videoDriver.decode.1".
      if (decodeThread == null || !decodeThread.isAlive()) {
        decodeThread = new Thread(this, "videoDriver.decode." + ++nextThreadId);
        decodeThread.start();
      }
    }
  }

  public void videoStreamTimeout() {
    stopDecoding(null);
  }

  public IVideoSession getVideoSession() {
    return this.videoSession;
  }

  public BIVideoSource getVideoSource() {
    return this.videoSource;
  }

  public String getHttpContentType() {
    // Only a non-null result is cached. If the header has no content type, every call looks it up
    // again. The key is slot-escaped, so the value that comes back is unescaped.
    if (this.httpContentType == null && this.videoStream != null) {
      BFacets httpRspHdrFacets = this.videoStream.getPlaybackParams().getHttpRspHeader();

      this.httpContentType = httpRspHdrFacets.gets(CONTENT_TYPE_KEY, null);
      if (this.httpContentType != null) {
        this.httpContentType = EscUtil.slot.unescape(this.httpContentType);
      }
    }

    return this.httpContentType;
  }

  public boolean isSingleImage() {
    // Pause playback means one frame is decoded and the loops then stop.
    return this.videoStream.getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.pause;
  }

  public String getHttpPushBoundary() {
    if (this.httpPushBoundary == null) {
      String contentType = this.getHttpContentType();

      if (contentType != null) {
        // Example: "multipart/x-mixed-replace; boundary=frame" gives "\n--frame\n" with the
        // default prefix and suffix. The 9 is the length of "boundary=". The substring keeps
        // everything after it, including any later parameters.
        final int startingIndexOfBoundaryKey = contentType.indexOf("boundary=");

        if (startingIndexOfBoundaryKey >= 0) {
          int startingIndexOfBoundaryVal = startingIndexOfBoundaryKey + 9;
          this.httpPushBoundary = this.getImpliedBoundaryPrefix()
            + contentType.substring(startingIndexOfBoundaryVal)
            + this.getImpliedBoundarySuffix();
        }
      }
    }

    return this.httpPushBoundary;
  }

  public boolean isMultiPartMime() {
    String contentType = this.getHttpContentType();
    // The match is case-sensitive and uses only the start of the content type.
    return contentType != null && contentType.startsWith("multipart");
  }

  protected String getImpliedBoundaryPrefix() {
    return "\n--";
  }

  protected String getImpliedBoundarySuffix() {
    return "\n";
  }

  public void run() {
    boolean trace = log.isLoggable(Level.FINE);

    if (trace) {
      this.trace(">> Entering run. Thread = " + Thread.currentThread().getName());
    }

    // The player is copied to a local because stopDecoding can clear the field. The catch block
    // below also uses this copy.
    BIVideoPlayer videoPlayer = this.getVideoPlayer();
    if (videoPlayer != null) {
      videoPlayer.setMessage(LEX.getText(""));
    }

    if (trace) {
      this.trace(">> Calling initVideoStream()");
    }

    // this is used to tuck in initializing things like DataInputStreams that are needed before reading frames.
    this.initVideoStream();

    // This is computed before the reader thread starts, because both loops read singleImage to
    // stop after one frame.
    this.singleImage = this.isSingleImage();

    if (trace) {
      this.trace(">> Start ReadFrame");
    }

    ReadFrame readFrame = new ReadFrame();
    Thread readThread = new Thread(readFrame, Thread.currentThread().getName() + "-ReadFrame");
    readThread.setPriority(Thread.MAX_PRIORITY);
    readThread.start();

    try {
      boolean firstImage = true;
      // The interframe timeout in milliseconds bounds each wait for frames after the first. If the
      // wait expires, getFrame throws and control goes to the catch block.
      long tmo = videoSource.getInterframeTimeout().getMillis();

      VidFrame newFrame;

      while (!requestToStop && isStillBeingViewed()) {

        trace = log.isLoggable(Level.FINE);

        newFrame = null;

        if (firstImage) {
          if (trace) {
            this.trace(">> Waiting for first image from the stream");
          }

          // The first frame gets a longer, separate wait with on-screen progress. A null result is
          // ignored by processImageFromStream, and the loop then continues with ordinary timed
          // waits.
          newFrame = readFirstFrame(readFrame);

          firstImage = false;
        }
        else {
          if (trace) {
            this.trace(">> Waiting for video frame.");
          }

          newFrame = readFrame.getFrame((int) tmo);
        }

        if (trace) {
          this.trace(">> Calling processImageFromStream()");
        }

        this.processImageFromStream(newFrame);

        // The device's disabled state is checked after every frame, so disabling a device ends
        // decoding within one frame interval.
        if (this.videoSource instanceof BDevice) {
          BDevice device = (BDevice) this.videoSource;
          if (device.isDisabled()) {
            // Stop trying to read the stream if the device is disabled.
            if (trace) {
              this.trace(">> VideoSource is disabled - requestToStop");
            }
            requestToStop = true;
          }
        }

        if (singleImage) {
          requestToStop = true;
        }
      }

      // If we got here without throwing an exception then this might be a MJPEG stream ending gracefully;
      // no need to handle the throwable.
      if (trace) {
        this.trace(">> Calling gracefulEndOfStream");
      }
      // This is reached only when the loop ends without an exception, either on a stop request or
      // because the player is no longer viewed.
      this.gracefulEndOfVideoStream();
    }
    catch (Throwable e) {
      // Errors are handled only while the decoder is still wanted. An EOFException during forward
      // playback switches a copy of the parameters to live. For any other error the message is
      // only traced, and the player's current parameters are passed to changePlayback unchanged.
      if (!requestToStop && isStillBeingViewed()) {

        BPlaybackParams livePlayback = videoPlayer.getPlaybackParams();

        if (e instanceof java.io.EOFException &&
          livePlayback.getPlaybackType().isPlayForward()) {

          if (trace) {
            this.trace(">> EOFException occurred while ffwd, sfwd, or play. Switching to live playback...");
          }

          // Consider this the natural end of the recording.  Switch back to Live.
          livePlayback = (BPlaybackParams) livePlayback.newCopy();
          livePlayback.setPlaybackType(BPlaybackTypeEnum.live);
        }
        else {
          String msg = LEX.getText("VideoDecoder.ProblemWithStream",
            new Object[]{e.getMessage(), ((BComplex) this.videoSource).getDisplayName(null)});
          if (trace) {
            this.trace(msg);
          }
        }

        if (trace) {
          this.trace(">> Calling videoSession.changePlayback( videoPlayer.getPlaybackParams() )");
        }

        videoSession.changePlayback(livePlayback);
      }
    }
    finally {
      if (trace) {
        this.trace(">> Shutdown readFrame");
      }

      // Each cleanup step swallows its own errors, so notifyStopMonitors always runs.
      try {
        readFrame.close();
      }
      catch (Throwable e) {
      }

      try {
        closeStream();
      }
      catch (Throwable e) {
      }

      this.notifyStopMonitors();
    }
  }

  private VidFrame readFirstFrame(ReadFrame readFrame)
    throws Throwable {
    /*
     * Get the first image from the stream.  While we're waiting, show an animated ellipsis on the gui.
     */
    VidFrame newFrame = null;

    int i = 0;
    // Up to ten one-second attempts are made. The message cycles through DOTS (i % 5), so "." to
    // "....." is shown twice. Timeouts and reader errors are swallowed, so the method returns null
    // after about ten seconds if no frame arrives.
    while (newFrame == null && i < 10) {
      String message = LEX.getText("VideoPlaybackSession.EstablishingStream") + DOTS[i++ % 5];
      this.getVideoPlayer().setMessage(message);

      try {
        //try for a second at a time
        newFrame = readFrame.getFrame(1000);
      }
      catch (Throwable e) {
      }
    }

    // Clears the progress message once the wait ends, whether or not a frame arrived.
    this.getVideoPlayer().setMessage("");

    return newFrame;
  }

  /**
   * Reader side of the hand-off: it runs on its own thread and passes frames, or a single failure,
   * to the decode thread through q.
   */
  private class ReadFrame
    implements Runnable {

    public void run() {

      while (!done && !requestToStop) {

        boolean trace = log.isLoggable(Level.FINE);

        VidFrame vf;

        try {

          // frameStarting and frameFinished bracket every read so subclasses can prepare and
          // release per-frame readers.
          frameStarting();

          if (trace) {
            trace(">>>> Calling updateImageFromStream()");
          }

          vf = updateImageFromStream();

          if (trace) {
            if (vf != null) {
              trace(">>>> updateImageFromStream success.");
            }
            else {
              trace(">>>> updateImageFromStream returned null.");
            }
          }

          frameFinished();
        }
        catch (Throwable t) {
          // An error during a stop request is expected. The loop returns without queuing anything
          // and before the q.clear() below.
          if (done || requestToStop) {
            // we've been asked to stop, don't freak over an exception.
            return;
          }

          if (trace) {
            trace(">>>> updateImageFromStream threw :" + t, t);
          }

          // The error is wrapped in a frame so that getFrame rethrows it on the decode thread.
          // Setting done ends the reader after this first failure.
          vf = initVidFrame();
          vf.imageThrowable = t;

          // one throwable is enough for now
          done = true;
        }

        // A null frame means a stop was requested mid-read, so nothing is queued.
        if (vf != null) {
          q.enqueue(vf);
        }

        // In single-image mode the reader stops after one pass, matching the decode loop.
        if (singleImage) {
          done = true;
        }
      }

      // cleanup
      q.clear();

      if (log.isLoggable(Level.FINE)) {
        trace(">>>> Exit ReadFrame");
      }
    }

    VidFrame getFrame(int waitms)
      throws Throwable {
      // A null result means nothing arrived within waitms and is reported as an IOException naming
      // the source. A queued error frame is rethrown as it was caught.
      VidFrame vf = (VidFrame) q.dequeue(waitms);

      if (vf == null) {
        throw new IOException("Timeout waiting for video frame from " + videoSource.getSlotPathOrd());
      }
      else if (vf.imageThrowable != null) {
        throw vf.imageThrowable;
      }
      else {
        if (log.isLoggable(Level.FINE)) {
          trace(">>>> return image ");
        }
      }

      return vf;
    }

    void close() {
      if (log.isLoggable(Level.FINE)) {
        trace(">>>> close ");
      }

      // Setting done makes the reader loop exit after its current read returns.
      done = true;
      this.notify();
    }

    boolean done = false;
    /**
     * Shared between the reader thread, which enqueues, and the decode thread, which dequeues with
     * a timeout.
     */
    CoalesceQueue q = new CoalesceQueue();
  }

  private void notifyStopMonitors() {

    if (log.isLoggable(Level.FINE)) {
      trace(">> notifyStopMonitors");
    }

    if (waitForStopMonitors.size() <= 0) {
      return;
    }

    // Each monitor is locked while it is marked stopped, so a thread waiting on that monitor can
    // synchronize with the change.
    WaitForStopDecoding[] stopMonitors = waitForStopMonitors.trim();

    for (int i = 0; i < stopMonitors.length; i++) {
      synchronized (stopMonitors[i]) {
        stopMonitors[i].setStopped();
      }
    }
  }

  protected void gracefulEndOfVideoStream() {
    this.trace("gracefulEndOfVideoStream");
  }

  protected void initVideoStream() {
    // override to custom handle initializing the video stream.
  }

  /**
   * Reads and decodes one frame; returns null if a stop was requested while reading.
   */
  protected VidFrame updateImageFromStream()
    throws IOException, InterruptedIOException {
    // Any failure becomes null if a stop was requested. Otherwise it is wrapped in a
    // BajaRuntimeException, which ReadFrame catches and passes on as an error frame.
    VidFrame vf = this.initVidFrame();

    try {
      readFrameData(vf);
      decodeFrame(vf);
      return vf;
    }
    catch (Exception e) {
      if (this.requestToStop) {
        return null;
      }
      else {
        throw new BajaRuntimeException("Unable to parse video frame", e);
      }
    }
  }

  protected VidFrame initVidFrame() {
    return new VidFrame();
  }

  public abstract void readFrameData(VidFrame vf)
    throws Exception;

  public abstract void decodeFrame(VidFrame vf)
    throws Exception;

  /**
   * Hands a decoded frame to the video player.
   */
  protected void processImageFromStream(VidFrame newFrame) {

    if (newFrame != null) {
      // Frames with no decoded image, or arriving after the player was cleared, are dropped
      // silently.
      if (newFrame.image != null && videoPlayer != null) {
        videoPlayer.updateVideoFrame(newFrame);
      }
    }
  }

  //allow subclasses to use their own buffered readers/stream etc
  protected void frameStarting()
    throws IOException {
    // empty, default nop
  }

  protected void frameFinished()
    throws IOException {
    // empty, default nop
  }

  protected void closeStream() {
    if (log.isLoggable(Level.FINE)) {
      this.trace(">> Calling closeStream()");
    }

    if (this.videoStream != null) {
      try {
        // A close failure is only traced. The stream reference is cleared either way, so a second
        // call does nothing to it.
        this.videoStream.closeVideoStream();
      }
      catch (IOException ioe) {
        if (log.isLoggable(Level.FINE)) {
          this.trace(">> Caught IOException while calling closeStream(): " + ioe);
        }
      }
      this.videoStream = null;
    }

    // The closed-stream message is skipped for single images so the one decoded frame stays on
    // screen.
    if (this.videoPlayer != null && !singleImage) {
      this.videoPlayer.setMessage(LEX.getText("StreamClosed"));
    }
  }

  public boolean isStillBeingViewed() {
    // A cleared player, as after stopDecoding, counts as not viewed.
    boolean isStillBeingViewed = videoPlayer != null && videoPlayer.isRunning();

    if (keepAliveLog.isLoggable(Level.FINE)) {
      keepAliveLog.fine("isStillBeingViewed = " + isStillBeingViewed);
    }

    return isStillBeingViewed;
  }

  public IVideoStream getVideoStream() {
    return this.videoStream;
  }

  public IVideoDecoder getVideoDecoder() {
    return this;
  }

  public BRelTime getStopDecodingTimeout() {
    return this.stopDecodingTimeout;
  }

  public BIVideoPlayer getVideoPlayer() {
    return this.videoPlayer;
  }

  ///////////////////////////////////////////////////////////////
  // Tracing
  ///////////////////////////////////////////////////////////////

  protected void trace(String memo) {
    log.fine("[" + myId + "] " + memo);
  }

  protected void trace(String memo, Throwable e) {
    log.log(Level.FINE, "[" + myId + "] " + memo, e);
  }

  ///////////////////////////////////////////////////////////////
  // Attributes
  ///////////////////////////////////////////////////////////////

  static int decodeId = 0;
  /**
   * Each instance takes the next value of the static counter, and it prefixes every trace line so
   * logs from concurrent decoders can be told apart.
   */
  int myId = decodeId++;

  protected BIVideoSource videoSource;

  protected Array<WaitForStopDecoding> waitForStopMonitors = new Array<>(WaitForStopDecoding.class);

  protected IVideoStream videoStream;
  protected IVideoSession videoSession;

  protected InputStream videoIn = null;

  protected BRelTime stopDecodingTimeout;
  protected BAbsTime timeIndex = BAbsTime.NULL;
  protected String httpContentType = null;
  protected String httpPushBoundary = null;

  protected BIVideoPlayer videoPlayer;
  protected long subscriptionTicks = 0;

  protected boolean requestToStop;
  /**
   * Set on the decode thread before the reader thread starts, then read by both loops.
   */
  boolean singleImage; // true will stop decoding after first frame is received.

  protected Thread decodeThread;
  protected IVideoMultistreamDecoder multistreamDecoder;
  protected static int nextThreadId = 0;

  ///////////////////////////////////////////////////////////////
  // Static
  ///////////////////////////////////////////////////////////////

  public static final BImage DISCONNECTED_IMAGE =
    BImage.make("module://videoDriver/images/VideoStreamDisconnected.png");

  public static final String[] DOTS = { ".", "..", "...", "....", "....." };
  public static final String MULTIPART_START_PATTERN = "multipart";
  /**
   * Escaped so it matches the slot-escaped names used in the response-header facets.
   */
  public static final String CONTENT_TYPE_KEY = EscUtil.slot.escape("content-type");
  public static final String SINGLE_IMAGE_PATTERN = "image";

  protected static final Logger log = Logger.getLogger("videoDriver.videoDecoder");

  protected static final Logger keepAliveLog = Logger.getLogger("videoDriver.videoDecoder.keepAlive");

  ///////////////////////////////////////////////////////////////
  // Lexicon
  ///////////////////////////////////////////////////////////////

  public static final Lexicon LEX = Lexicon.make("videoDriver");
}
