package com.tridium.maxpro.messages;

import com.tridium.maxpro.camera.BMaxproCamera;
import com.tridium.maxpro.camera.BMaxproCameraDeviceId;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.videoDriver.enums.BPlaybackTypeEnum;
import com.tridium.videoDriver.videoStream.BIVideoSource;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoDestination;
import com.tridium.videoDriver.videoStream.IVideoStream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import javax.baja.nre.util.ByteBuffer;
import javax.baja.sys.Clock;

/**
 * Request message that carries a playback stream for one camera. It holds the video source,
 * destination and playback parameters, and paces frames read from the camera socket to suit the
 * playback type and speed.
 */
public class MaxproVideoStreamReq extends NMessage
{

  public String getMaxproCameraId()
  {
    // The cast assumes the source is a BMaxproCamera whose "videoDeviceId" slot holds a
    // BMaxproCameraDeviceId. Concatenating with "" turns the camera id into a String.
    return "" + ((BMaxproCameraDeviceId)getMaxproCamera().get("videoDeviceId")).getCameraId();
  }

  public BMaxproCamera getMaxproCamera()
  {
    // Throws ClassCastException if the source set by setVideoSource is not a BMaxproCamera.
    return (BMaxproCamera)getVideoSource(); 
  }

    
  public void setPlaybackParams(BPlaybackParams playbackParams)
  {
    this.playbackParams = playbackParams;
  }
  
  public BPlaybackParams getPlaybackParams()
  {
    return playbackParams;
  }
  
  public void setVideoDestination(IVideoDestination videoDestination)
  {
    this.videoDestination = videoDestination;
  }
  
  public IVideoDestination getVideoDestination()
  {
    return videoDestination;
  } 
  
  public BIVideoSource getVideoSource()
  {
    return videoSource;
  }

  public void setVideoSource(BIVideoSource videoSource)
  {
    this.videoSource = videoSource;
  } 

  
  // Request info members
  private int requestId = -1;
  protected IVideoDestination videoDestination;
  protected BPlaybackParams playbackParams;
  protected BIVideoSource videoSource;
  
  
  /**
   * Read by MaxproPlaybackStream.getInputStream. Until it is assigned, that method returns null.
   */
  protected MaxproPlaybackInputStream playbackInputStream;

  
  ////////////////////////////////////////////////////////////////////////////////////////
  /// MaxproPlaybackStream
  //////////////////////////////////////////////////////////////////////////////////////// 
  
  /**
   * Video stream that exposes the playback input stream and the playback
   * parameters of the enclosing request.
   */
  public class MaxproPlaybackStream implements IVideoStream
  {

    /**
     * Intentionally empty. Closing the stream does not close the socket input or reset the paused
     * state.
     */
    public void closeVideoStream() throws IOException
    {
      
    } // End closeVideoStream()
    

    public InputStream getInputStream()
    {
      return playbackInputStream;
    } // End getInputStream(
    
    public BPlaybackParams getPlaybackParams()
    {
      return MaxproVideoStreamReq.this.getPlaybackParams();
    }
    
  } // End MaxproPlaybackStream class
  
  
  /**
   * MaxproPlaybackInputStream intercepts the requests for the next image from
   * the camera and extrapolates the next image based on the specified playback
   * speed and type.
   */
  public class MaxproPlaybackInputStream extends InputStream
  {
    
    /**
     * The header buffer must exist before the first read, because every read path ends by draining
     * it.
     */
    public MaxproPlaybackInputStream() throws IOException
    {
      this.headerBuf = new ByteBuffer();
    } // end ctor

    
    protected InputStream videoSocketInput;
    protected ByteBuffer headerBuf;
    protected int contentLength = -1;
    protected int remainingContentBytes = -1; 
    protected long frameMillis = -1;
    protected long lastRequestedMillis = -1;
    /**
     * Starts at Long.MIN_VALUE so the forward clamp (nextMillis < nextFrameMillis) never applies
     * before a "Next:" header is parsed.
     */
    protected long nextFrameMillis = Long.MIN_VALUE; 
    /**
     * Starts at Long.MAX_VALUE so the rewind clamp (nextMillis > prevFrameMillis) never applies
     * before a "Prev:" header is parsed.
     */
    protected long prevFrameMillis = Long.MAX_VALUE;   
    protected boolean paused = false;
    /**
     * Stays -1 until the first play-mode request, which keeps readVideoFrameHeader from pacing the
     * very first frame.
     */
    protected long ticksBeforeRequestingFrameInPlaybackMode = -1;
    /**
     * The first frame on the socket carries no "ImageResponse" line. Every later frame must skip
     * lines until that line appears.
     */
    protected boolean firstHeader = true;
    

    public int read(byte x[]) throws IOException
    {
      return read(x,0,x.length);
    }
    
    public long lastDelta = -1;
    
    /**
     * Intercepts the byte array read method to return the
     * sequential frame based on the playback speed and playback type.  When the
     * frame header is read, all requests to read a byte array will be satisfied out of the
     * header buffer as it is filled.  When the entire JPEG frame is read in, the header
     * buffer will again be emptied, and once again be filled with the next frame header
     * the next time a read request is generated.  
     * 
     * @param x - byte array to read into
     * @param off offset 
     * @param len  number of bytes to be read
     * @return int number of bytes read.
     * @throws IOException
     */
    public int read(byte x[], int off, int len) throws IOException
    {
      
      //if paused, all we do is return -1
      if(paused)
        return -1;
      
      // "header buffer" will contain the header of the jpeg frame in the buffer
      if (headerBuf.available() > 0)
      {
        // Header bytes are always served before any JPEG body bytes, so callers see header and
        // body as one continuous stream.
        int retVal = headerBuf.read(x,off,len); 
        return retVal;
      }
      else if (remainingContentBytes > 0)
      {
        // The socket will block here until data is available.
        int n = videoSocketInput.read(x,off,Math.min(len, remainingContentBytes));
        // Reading the last body byte, or reaching end of stream (n <= 0), triggers the delay for
        // the next frame before this read returns.
        if(n > 0)
        {
          remainingContentBytes -= n;
          if(remainingContentBytes <= 0)
            requestNextFrame();
          
        }
        else
        {
          
          requestNextFrame();
        }
        return n;
      } // end else if
      else
      {
        
        // Both counters are -1 here, so this is the start of a new frame. The header is parsed and
        // copied into headerBuf, then the first of its bytes is returned.
        readVideoFrameHeader();
        int retVal = headerBuf.read(x,off,len); 
        return retVal;
      } // end else
    } // end read(byte[] x, int off, int len)


    /**
     * Reads a single byte of the
     * sequential frame based on the playback speed and playback type.  When the
     * frame header is read, all reads will be satisfied out of the
     * header buffer as it is filled.  When the entire JPEG frame is read in, the header
     * buffer will again be emptied, and once again be filled with the next frame header
     * the next time a read request is generated.  
     *
     * @return next byte from the jpeg frame.
     * @throws IOException
     */
    public int read() throws IOException
    {
      if(paused)
        return -1;
      
      if (headerBuf.available() > 0)
      {
        int retVal = headerBuf.read(); 
        return retVal;
      }
      else if (remainingContentBytes > 0)
      {
        // These two lines add and then subtract one, so they leave contentLength unchanged.
        if(remainingContentBytes == contentLength)
        {
          contentLength++;
          contentLength--;
        }
        // The counter drops before the socket read, so an end-of-stream (-1) still uses up one
        // byte of the count.
        remainingContentBytes--;
        int nextJpegByte = videoSocketInput.read();
        if(nextJpegByte != -1 && remainingContentBytes == 0)
        {
            
          requestNextFrame();
        }
        return nextJpegByte;
      }
      else
      {
        readVideoFrameHeader();
        int retVal = headerBuf.read(); 
        return retVal;
      }
    } // end read()


    /**
     * Estimates the timestamp of the next frame to be read based on the playback
     * type and playback speed.
     * 
     * @throws IOException if interrupted while sleeping
     */
    public void requestNextFrame() throws  IOException
    {
      // -1 and 100 are defaults. Each playback branch below replaces nextMillis, and play sets the
      // sleep to 0 because readVideoFrameHeader does its pacing.
      long nextMillis = -1;
      long realTimeSleep = 100;
      
      // Slow modes step from lastRequestedMillis. It is seeded from the current frame time on the
      // first call.
      if(lastRequestedMillis == -1)
        lastRequestedMillis = frameMillis;
      
      long rBefore = Clock.ticks();
      if (getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.play)
      {
        // Steps 100 ms ahead but never falls behind the server's reported next frame. For example,
        // frame 5000 with Next 5200 gives 5200.
        nextMillis = frameMillis + 100;
        if(nextMillis < nextFrameMillis)
          nextMillis = nextFrameMillis;
        ticksBeforeRequestingFrameInPlaybackMode = Clock.ticks(); 
        realTimeSleep = 0;
      }
      else if(getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.fastFwd)
      {
        // The step is chosen by speed ordinal. Ordinal 0 with frame 5000 gives 5200. An ordinal of
        // 10 or more throws ArrayIndexOutOfBoundsException.
        nextMillis = frameMillis + FFWD_RWD_FACTOR_ARRAY[getPlaybackParams().getPlaybackSpeed().getOrdinal()];
        if(nextMillis < nextFrameMillis)
          nextMillis = nextFrameMillis;
      }
      else if(getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.slowFwd)
      {
        // The clamp below runs only when nextMillis < nextFrameMillis and the difference is also
        // above 2000. The difference is then negative, so the clamp never fires.
        nextMillis = lastRequestedMillis + SLOW_FWD_RWD_FACTOR_ARRAY[getPlaybackParams().getPlaybackSpeed().getOrdinal()];
        if(nextMillis < nextFrameMillis)
          if(nextMillis - nextFrameMillis > 2000)
            nextMillis =  nextFrameMillis; 
        realTimeSleep = 100;
      }
      else if(getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.fastRew)
      {
        // Rewind steps back by the same table as fast forward, but is clamped so it never goes
        // past the reported previous frame.
        nextMillis = frameMillis - FFWD_RWD_FACTOR_ARRAY[getPlaybackParams().getPlaybackSpeed().getOrdinal()];
        if(nextMillis > prevFrameMillis)
          nextMillis = prevFrameMillis;
      }
      else if(getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.slowRew)
      {
        nextMillis = lastRequestedMillis - SLOW_FWD_RWD_FACTOR_ARRAY[getPlaybackParams().getPlaybackSpeed().getOrdinal()];
        if(nextMillis > prevFrameMillis)
          if(nextMillis - prevFrameMillis > 2000)
            nextMillis =  prevFrameMillis; 
      }
      else if (getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.pause)
      {
        // Stop delivering frames; reads return -1 from now on
        paused = true;
        return;
      }
      else
      {
        // Reached only for a playback type that none of the branches above handles.
        throw new IllegalStateException("The program should not have flowed to this line of code.");
      }
      
      // Neither nextXml nor nextMillis is sent anywhere here. lastRequestedMillis is the only
      // state this method updates.
      String nextXml = "";
      
      lastRequestedMillis = nextMillis;
      
      long rAfter = Clock.ticks();

      // The time spent in this method is subtracted from the target delay. A remainder of 10 ms or
      // less is not slept.
      long sleepTime = realTimeSleep - (rAfter - rBefore);
      if(sleepTime > 10)
        try
        {
          Thread.sleep(realTimeSleep - (rAfter - rBefore) );
        } // end try
        catch (InterruptedException e)
        {
          throw new InterruptedIOException("Interrupted while sleeping to simulate the real time Milestone video stream.");
        } // end catch
    } // end requestNextFrame()        
    
    /**
     * Reads one CRLF-terminated header line, copying the raw bytes into the header buffer.
     */
    protected String readHeaderLine() throws IOException
    {
      int nextByte;

      StringBuffer sb = new StringBuffer();

      nextByte = videoSocketInput.read();
      int lastByte = nextByte;
      
      // The loop stops once LF follows CR. Every byte, CR and LF included, goes into headerBuf so
      // that callers get the raw header.
      for (int prevByte = -1; (lastByte != 0xA) || (prevByte != 0xD); prevByte = lastByte, lastByte = nextByte)
      {
        if (nextByte == -1)
          throw new EOFException("End of video input stream while reading line of text.");
                  
        headerBuf.write(nextByte);
        sb.append((char) nextByte);
        nextByte = videoSocketInput.read();
      }

      headerBuf.write(nextByte);
      // Trimming removes the CRLF, so a blank line becomes "" and ends the header loop.
      String retVal = sb.toString().trim(); 

      return retVal;
    } // end readLine()


    
    /**
     * Reads the image response headers and puts the headers in the
     * header buffer.
     * 
     * @throws IOException if the video input stream ends or the read is interrupted
     */
    public void readVideoFrameHeader() throws IOException 
    {
      
      //Parsed header lines:
      //
      // "Content-length: <number of bytes in following jpeg>"
      // "Current: time in ms of the retrieved picture"
      // "Next: time in ms of next picture"
      // "Prev: time in ms of previous picture"
      //
      // The header ends with an empty line.
      contentLength = -1;
      // -1 marks "no Content-length seen". It is checked after the header is parsed.
      remainingContentBytes = -1;

      boolean imageResponseLineFound = false;
      String firstHeaderLine = readHeaderLine();
      
      //The first header is read without waiting for an "ImageResponse" line
      if(firstHeader)
      {
        imageResponseLineFound = true;
        firstHeader = false;
      }
      
      String nextLine = firstHeaderLine;
      // Lines are consumed until an "ImageResponse" line has been seen and then an empty line
      // arrives.
      while ((!imageResponseLineFound) || ((nextLine != null) && (nextLine.length() > 0)))
      {  
        if (nextLine.startsWith("Content-length:"))
        {
          // 15 is the length of "Content-length:". A non-numeric value throws
          // NumberFormatException.
          contentLength = Integer.parseInt(nextLine.substring(15).trim());
          remainingContentBytes = contentLength;
        }
        else if (!imageResponseLineFound && nextLine.startsWith("ImageResponse"))
        {
          imageResponseLineFound = true;
        }
        else if (nextLine.startsWith("Current:"))
        {
          frameMillis = Long.parseLong( nextLine.substring(8).trim());
        }
        else if (nextLine.startsWith("Next:"))
        {
          nextFrameMillis = Long.parseLong(nextLine.substring( 5).trim());
        }
        else if (nextLine.startsWith("Prev:"))
        {
          prevFrameMillis = Long.parseLong(nextLine.substring( 5).trim());
        }
        nextLine = readHeaderLine();
      } // end while
      
      // If playback mode is active, subtract the response time from the server
      // so frames are paced by the gap between their timestamps.
      if(getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.play && ticksBeforeRequestingFrameInPlaybackMode >= 0  )
      {
        try
        {
          long transitTime = (Clock.ticks() - ticksBeforeRequestingFrameInPlaybackMode); 
          // The delay is the gap between frame timestamps minus time spent on the request, capped
          // at 1000 ms and then scaled to 80%. For example, a 500 ms gap with 100 ms transit gives
          // a 320 ms sleep.
          long sleepTime =  (frameMillis - prevFrameMillis) - transitTime; 
          
          if(sleepTime > 1000)
          {
            sleepTime = 1000;
          }
          if(sleepTime > 10)
            Thread.sleep(Math.round(sleepTime * .80));   
          
        } // end try
        catch (InterruptedException e)
        {
          throw new InterruptedIOException("Interrupted while sleeping to simulated Milestone playback timing.");
        } // end catch
      } // end if

      // A header with no Content-length is rejected so that no body is read with an unknown
      // length.
      if(contentLength == -1)
        throw new IllegalStateException("Error reading milestone image header.");
        
    } // end readVideoFrameHeader()   
    
  
  } // End MaxproPlaybackInputStream

  
  
  // Playback step sizes in ms, indexed by playback speed ordinal
  public static final int[]  SLOW_FWD_RWD_FACTOR_ARRAY = {90, 80, 70, 60, 50, 40, 30, 20 ,10 , 5};
  /**
   * Indexed by playback speed ordinal, so both arrays must have one entry for each speed. Larger
   * ordinals give bigger jumps in fast modes and smaller steps in slow modes.
   */
  public static final int[]  FFWD_RWD_FACTOR_ARRAY = {200, 400, 600, 800, 1000, 3000, 6000, 60000, 120000, 240000};
  
}
