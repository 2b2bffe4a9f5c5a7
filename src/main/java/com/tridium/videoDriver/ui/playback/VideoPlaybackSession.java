package com.tridium.videoDriver.ui.playback;

import com.tridium.videoDriver.ui.videoStream.BVideoStreamBinding;
import com.tridium.videoDriver.videoStream.BIVideoSource;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoPlayback;
import com.tridium.videoDriver.videoStream.IVideoPlaybackSession;
import com.tridium.videoDriver.videoStream.IVideoSession;
import com.tridium.videoDriver.videoStream.IVideoStream;
import com.tridium.videoDriver.videoStream.WaitForStopDecoding;
import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;
import com.tridium.videoDriver.videoStream.fox.FoxVideoStream;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.util.Array;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;

public class VideoPlaybackSession implements IVideoPlaybackSession
{
  public VideoPlaybackSession(IVideoPlayback videoPlaybackWidget)
  {
    this.videoPlaybackWidget = videoPlaybackWidget;
  }
  
  public void changePlayback(BPlaybackParams playbackParams)
  {
    if (videoPlaybackWidget != null)
      videoPlaybackWidget.changePlayback(playbackParams);
  }
  
  public int getVideoSessionId() { return videoSessionId; }
  
  public void stopVideoSession()
  {
    stopVideoSession = true;
    // Interrupting the connect threads ends a blocked streamToDestination; stopVideoSession also
    // makes a late-arriving stream get closed.
    Thread[] t = establishVideoStreamThreads.trim();
    if (t != null)
      for (int i = 0; i < t.length; i++)
        t[i].interrupt();
  }
  
  // 
  //  Implement IVideoSession
  //
  public IVideoSession getVideoSession() { return this; }
  
  public void receiveVideoStream(IVideoStream videoStream)
  {
    if (log.isLoggable(Level.FINE))
      trace("receiveVideoStream - was waiting->" + waitingForStream);
    
    // Only Fox streams go through the stop check and closing here; other stream types skip it.
    if (videoStream instanceof FoxVideoStream)
    {
      synchronized (waitForStreamMonitor)
      {
        try
        {
          /*
           * Stop waiting for data if this session is being stopped
           *  or if data is already available in the stream.
           */
          if (stopVideoSession
              || (videoStream != null
                  && videoStream.getInputStream() != null
                  && videoStream.getInputStream().available() > 0))
            waitingForDataInStream = false;
        }
        catch(Exception e)
        {
          // A failed availability check is rethrown, but the finally block still closes the stream
          // if the session is stopping.
          throw new BajaRuntimeException(e);
        }
        finally
        {
          /*
           * If we are cancelling this session (e.g. selecting a new
           *  camera/asked to stop streaming/decoding) then clean-up 
           *  the stream here.
           */
          if (stopVideoSession)
          {
            try
            {
              videoStream.closeVideoStream();
            }
            catch(IOException ioe) { ioe.printStackTrace(); }
          }
        }  
      }  
    }
    
    if (videoDecoder.getVideoPlayer() != null)
      videoDecoder.getVideoPlayer().setMessage("");
    
    // Only the first stream after establishVideoStream is handed to the decoder; later or late
    // arrivals are not kept.
    if (waitingForStream)  // if we are waiting for stream, set stream, notifyAll() below
    {
      waitingForStream = false;
      this.videoStream = videoStream;  // keep a reference of stream
      videoDecoder.receiveVideoStream(videoStream);
      synchronized (waitForStreamMonitor)
      {
        waitForStreamMonitor.notifyAll();
      }
    }
  }

  /**
   * Called when establishing the video stream times out.
   * If waiting for a stream, stop waiting with a null stream.
   */
  public void videoStreamTimeout()
  {
    if (log.isLoggable(Level.FINE))
      trace("videoStreamTimeout");
    // Checks for a player here, as receiveVideoStream does.
    if (videoDecoder.getVideoPlayer() != null)
      videoDecoder.getVideoPlayer().setMessage(ESTABLISH_STREAM_TIMEOUT);    
    if (waitingForStream)
    {
      synchronized (waitForStreamMonitor)
      {
        videoStream = null;
        waitingForStream = false;
        waitForStreamMonitor.notifyAll();
      }
    }
  }

  /**
   * Return IVideoDecoder reference for this session.
   * 
   * @return IVideoDecoder reference for this session.
   */
  public IVideoDecoder getVideoDecoder() { return videoDecoder; }
  
  //
  //  establishVideoStream()
  //
  /**
   * Request the <code>videoSource</code> to begin streaming the actual video stream.
   * This method blocks until the stream is received, the binding is stopped,
   * or 30 seconds have passed.
   * 
   * @param videoSource the source to request video from.
   * @param playbackParams the playback parameters for the requested video stream.
   * @param videoDecoder the <code>IVideoDecoder</code> which will decode the
   *          video stream
   * @param binding the binding whose stop ends the wait.
   * @return an <code>IVideoStream</code> to the video data stream
   *         from the supplied <code>videoSource</code>; <code>null</code> if video
   *         is not currently available.
   */
  public IVideoStream establishVideoStream(final BIVideoSource videoSource, final BPlaybackParams playbackParams, 
      IVideoDecoder videoDecoder, BVideoStreamBinding binding)
  {
    if (log.isLoggable(Level.FINE))
      trace("establishVideoStream");
    
    // The monitor is held across the wait loop; wait(100) releases it so receiveVideoStream and
    // videoStreamTimeout can deliver and notify.
    synchronized (waitForStreamMonitor)
    {
      videoStream = null;
      this.videoDecoder = videoDecoder;
      waitingForStream = true;
      waitingForDataInStream = true;
      // Connecting runs on its own thread so this one can show progress and give up after 30
      // seconds.
      Thread t = new Thread(Thread.currentThread().getName() + "_ConnectStream")
      {
        @Override
        public void run()
        {
          try
          {
            videoSource.streamToDestination(playbackParams, VideoPlaybackSession.this);
            return;
          }
          catch(BajaRuntimeException bre)
          {
            if(bre.getCause() instanceof InterruptedIOException)
            {
              if(log.isLoggable(Level.FINE))
                trace("Interrupted while asking the Niagara server to establish the video stream.");
            }
            else
              log.severe("BajaRuntimeException connecting stream. Cause = " + bre.getCause() + " Video Decoder Finished = " + VideoPlaybackSession.this.videoDecoder.isFinished());
          }
          catch(Throwable e)
          {
            log.severe("Exception connecting stream. Exception = " + e + "+ Video Decoder Finished = " + VideoPlaybackSession.this.videoDecoder.isFinished());
          }
          // A failed connect ends the wait early, so establishVideoStream returns null.
          waitingForStream = false;
        }           
      };
      
      // Recorded so stopVideoSession can interrupt a connect still in progress.
      establishVideoStreamThreads.add(t);
      t.start();
      
      try
      {
        int i = 0;
        if(log.isLoggable(Level.FINE))
          trace("Waiting for stream");
        long ticksBeforeWait = Clock.ticks();
        
        String message = ESTABLISH_STREAM_MESSAGE;
        // Ends on binding stop, stream arrival or failure, or 30000 ms, after which the result
        // stays null.
        while(!binding.isStopped() && waitingForStream && (Clock.ticks() - ticksBeforeWait) < 30000L)
        {
          // The dots grow every 10 passes, about once a second, cycling from one to five, e.g.
          // pass 27 shows three dots.
          message = ESTABLISH_STREAM_MESSAGE + DOTS[(i / 10) % 5];
          if(videoDecoder.getVideoPlayer() != null)
            videoDecoder.getVideoPlayer().setMessage(message);
          if(log.isLoggable(Level.FINE))
            trace("<wait_for_stream>");
          
          waitForStreamMonitor.wait(100); // wait for notifyAll() or 100 ms
          i++;
        }
      }
      catch(InterruptedException ie)
      {
        if(log.isLoggable(Level.FINE))
          trace("establishVideoStream Interrupted While Waiting for waitForStreamMonitor");
      }
      finally
      {
        if(log.isLoggable(Level.FINE))
          trace("Finished waiting for stream");
      }
      
      // Null means no stream arrived in time, the binding stopped, or connecting failed.
      return videoStream;
    }
  }  // establishVideoStream()
  
  public void stopDecoding(IVideoDecoder videoDecoder, IVideoStream videoStream)
  {
    WaitForStopDecoding waitForStop = new WaitForStopDecoding();
    
    synchronized (waitForStop)
    {
      try
      {
        videoDecoder.stopDecoding(waitForStop);
        
        if (!waitForStop.isStopped())  // need to wait and close stream
        {
          if (log.isLoggable(Level.FINE))
            trace("<wait_for_stop>");
          // Waits at most one second for the decoder to report it stopped, then closes the stream
          // either way.
          waitForStop.wait(1000L);   // block for no longer than 1000ms
          
          try
          {
            if (videoStream != null)
            {
              videoStream.closeVideoStream();
            }
          }
          catch(IOException ioe)
          {
            if (log.isLoggable(Level.FINE))
            trace("stopDecoding - IOException when called videoStream.closeVideoStream()");
          }
        }
      }
      catch(InterruptedException ie)
      {
        if (log.isLoggable(Level.FINE))
        trace("stopDecoding Interrupted While Waiting for waitForStreamMonitor");
      }
    }  
  }  
  
  protected void trace(String memo)
  {
    log.fine("[" + videoSessionId + "] " + memo);
  }

  protected IVideoPlayback videoPlaybackWidget;
  
  protected static int nextVideoSessionId = 0;
  /**
   * Ids come from an unsynchronized static counter and serve to tell sessions apart in trace
   * output.
   */
  protected int videoSessionId = nextVideoSessionId++;
  
  protected Object waitForStreamMonitor = new Object();
  protected boolean waitingForStream = false;
  protected boolean waitingForDataInStream = false;
  protected IVideoStream videoStream;
  protected IVideoDecoder videoDecoder;
  protected Array<Thread> establishVideoStreamThreads = new Array<Thread>(Thread.class);
  protected boolean stopVideoSession = false;
  
  public static final String[] DOTS = 
    new String[] {".", "..", "...", "....", "....."};

  public static final String ESTABLISH_STREAM_TIMEOUT = BVideoPlayback.LEX.getText("VideoPlaybackSession.EstablishStreamTimeout");
  public static final String ESTABLISH_STREAM_MESSAGE = "   " + BVideoPlayback.LEX.getText("VideoPlaybackSession.EstablishingStream") + "   ";
  
  public static final Logger log = Logger.getLogger("videoDriver.VideoPlaybackSession");
}
