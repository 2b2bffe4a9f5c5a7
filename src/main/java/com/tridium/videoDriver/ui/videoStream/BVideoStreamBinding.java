package com.tridium.videoDriver.ui.videoStream;

import com.tridium.util.EscUtil;
import com.tridium.videoDriver.BIVideoPlayer;
import com.tridium.videoDriver.VideoDriverLexicon;
import com.tridium.videoDriver.camera.BIRemoteVideoCamera;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.enums.BFoxVideoStreamEnum;
import com.tridium.videoDriver.ui.multistream.BVideoMultistreamPane;
import com.tridium.videoDriver.ui.playback.VideoPlaybackSession;
import com.tridium.videoDriver.videoStream.BIVideoSource;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoPlayback;
import com.tridium.videoDriver.videoStream.IVideoStream;
import com.tridium.videoDriver.videoStream.WaitForStopDecoding;
import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;
import com.tridium.videoDriver.videoStream.fox.BFoxVideoSource;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BDevice;
import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.UnboundException;

/**
 * Binds a video player widget to a station video source and keeps a stream running through a
 * ConnectionManager thread.
 */
public class BVideoStreamBinding
  extends BBinding
{        
  //region Type
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoStreamBinding.class);

  //endregion Type

  //region Constructors / Facets
  int videoStreamBindingId;
  public BVideoStreamBinding(boolean flag)	// For derived classes
  {
    // Wraps the id counter back to 0 rather than overflowing, so ids repeat only after
    // Integer.MAX_VALUE bindings.
    if( nextVideoStreamBindingId == Integer.MAX_VALUE )
    	nextVideoStreamBindingId = 0;
    videoStreamBindingId = nextVideoStreamBindingId++;
  }
  
  /**
   * The default playback callback restarts the connection; subclasses pass their own through the
   * other constructor.
   */
  public BVideoStreamBinding()
  {
    if( nextVideoStreamBindingId == Integer.MAX_VALUE )
    	nextVideoStreamBindingId = 0;
    videoStreamBindingId = nextVideoStreamBindingId++;
    if( log.isLoggable(Level.FINE))
    	trace(this.getClass().getName());
    videoPlaybackWidget = 
		  new IVideoPlayback()
		  {
		    /**
		     * Callback to allow the playback widget (BVideoStreamBinding, or one of its IVideoPlaback...) 
		     * to be notified whenever playback for a video image has changed in some fashion.
		     */
		    public void changePlayback( BPlaybackParams playbackParams )
		    {
		      // connectionManager is only created in started(), so test for null before restarting.
		      if( connectionManager != null )
		    	  connectionManager.restart();
		    }
		  };
  }
  static int nextVideoStreamBindingId = 0;
  
  public BVideoStreamBinding(IVideoPlayback videoPlaybackWidget)
  {
	// this() installs the default callback first; it is then replaced by the one supplied.
	this();
    this.videoPlaybackWidget = videoPlaybackWidget;
  }

  //endregion Constructors / Facets
  
  //region Lifecycle

  public void started()
  {
	if( log.isLoggable(Level.FINE))
		trace("started callback");
	isStopped = false;
	
	// A fresh manager per start; the thread name carries the binding id, e.g.
	// "VideoStreamBinding7".
	connectionManager = new ConnectionManager();
	
	Thread connectionManagerThred = new Thread( connectionManager, getResourcName() );
	connectionManagerThred.start();
	try
	{
		super.started();
	}
	catch (Exception x)
	{
		if (log.isLoggable(Level.FINE))
			log.log( Level.FINE, "Exception in BVideoStreamBinding.started()", x);
	}
  }
  
  public void stopped()
  {
	// Set before done() so a stream thread sleeping in initiateStream sees it and skips
	// establishing.
	isStopped = true;
    if( log.isLoggable(Level.FINE))
    	trace("stopped callback.");
    if( connectionManager != null )
    	connectionManager.done();
	try
	{
		super.stopped();
	}
	catch (Exception x)
	{
		if (log.isLoggable(Level.FINE))
			log.log( Level.FINE, "Exception in BVideoStreamBinding.stopped()", x);
	}
  }
  
  public void targetChanged()
  {
	if( log.isLoggable(Level.FINE))
		trace("targetChanged callback");
	
    applyDegradeBehavior();
    
    BWidget widget = getWidget();
    if(widget != null)
    {
      widget.relayout();
    }
    // Else attach this binding to a placeholder widget
    else
    {
      // Attaches the binding to a placeholder so it still has a widget.
      new BNullWidget().add("placeHolder?", this);
    }
    
    // Assumes started() already ran; otherwise connectionManager is null here.
    connectionManager.decode();
  }

  public boolean firedOnWidget(Topic topic, BValue event, Context cx)
  {
	  if (getWidget() instanceof BIVideoPlayer)
	      if (topic != null && videoPlayer != null)
	        if (videoPlayer.getReloadVideoTopic() != null && topic.equals(videoPlayer.getReloadVideoTopic()))
	        {
	          if( log.isLoggable(Level.FINE))
	          	trace("firedOnWidget - topic equals videoPlayer.getReloadVideoTopic()");
	          // A reload topic on the player forces the stream to be re-established instead of
	          // passing to the base binding.
	          connectionManager.restart();
	          return true;
	        }

	  return super.firedOnWidget(topic, event, cx);
  }

  //endregion Lifecycle
  
  //region ConnectionManager
  
  // for ALL establishments in this binding
  private boolean initiateStream( boolean reestablish)
  {
	  // stopDecoding() stops reading from the stream; so we got to stop it BEFORE the stream is also stopped.
	  // When stopping a viewer, it's videoStream may not be the current stream, but it still must be stopped!!!
	  if( log.isLoggable(Level.FINE))
	  	trace( "initiateStream" );
	  try
	  {
		  // Decoding must stop before the old stream is replaced, since the decoder still reads
		  // from it.
		  if( reestablish && !(videoDecoder.isFinished()) )
		  {
			  if( log.isLoggable(Level.FINE))
				  trace("stopDecoding");
			  videoPlaybackSession.stopDecoding(videoDecoder, videoStream);
		  }
		  if( resolveFresh() == false )	// prior operations
			  return false;
		  try	// space out the initiation of streams
		  {
			  // Random 0-499 ms delay so many bindings started together do not open streams at the
			  // same moment.
			  Thread.sleep( (int)(Math.random() * 500.0) );
		  }
		  catch (Exception x)
		  {										// Ignore				
		  }
		  if( isStopped == true )	// Must make sure that this thread knows that the widget has stopped on BVideoStreamBinding
		  	return false;
		  videoStream = videoPlaybackSession.establishVideoStream(videoSource, playbackParams, videoDecoder, this);
		  if( videoStream != null )
		  	return true;
	  }
	  catch (Throwable x)
	  {								
		  // Any failure counts as not established; the manager retries after its delay.
		  return false;
	  }
	  return false;
  }
  
  /**
   * Stops the video session and the decoder, waiting briefly for the decoder to stop.
   */
  private void shutDown()
  {
		if( videoPlaybackSession != null )
		{
			if( log.isLoggable(Level.FINE))
				trace("Stopping video session.");
			videoPlaybackSession.stopVideoSession();
		}
		if( videoDecoder != null )
		{
			if( log.isLoggable(Level.FINE))
				trace("Stopping decoder.");
			WaitForStopDecoding monitor = new WaitForStopDecoding();
			synchronized( monitor )
			{
			try
				{
				videoDecoder.stopDecoding(monitor);
				// Waits at most 5 seconds for the decoder to signal the monitor, then proceeds
				// anyway.
				monitor.wait(5000);			// 5 seconds max
			}
			catch (Throwable x)
			{											// Ignore				
			}
			}
		}
  }
  
  public boolean isStopped()
  {
	  return isStopped;
  }
  //endregion ConnectionManager

  //region Private Methods
  
    
  /**
   * Resolves all of the pre-requisite state required by the connection
   */
  protected boolean resolveFresh()
  {
    // Order matters: player, target and source must resolve before the session, params and decoder
    // are built from them.
    if( resolveVideoPlayer() && resolveStationTarget() && resolveVideoSource())
    {
	    resolveVideoPlaybackSession();
	    resolvePlaybackParams();
	    if( resolveVideoDecoder())
	    	return true;
    }
    return false;
  }
  
  protected boolean resolveVideoPlayer()
  {
	if( log.isLoggable(Level.FINE))
		trace("resolveVideoPlayer...");
    BWidget boundWidget = getWidget();
    if (boundWidget != null && boundWidget instanceof BIVideoPlayer)
    {
        videoPlayer = (BIVideoPlayer) boundWidget;

      /*
       * If the boundWidget is actually a BVideoMultistreamPane, it is OK. However, if the boundWidget
       * is a video player inside an enclosing BVideoMultistreamPane, it is not resolved here.
       */
	  if( boundWidget instanceof com.tridium.videoDriver.ui.multistream.BVideoMultistreamPane )
		  return true;
      // A player nested in a multistream pane does not resolve its own stream here.
      BVideoMultistreamPane multistreamPane = BVideoMultistreamPane.getVideoMultistreamPane( boundWidget );
      if( multistreamPane != null )
    	  return false;

      return true;
    }
    else
    {
    	if( log.isLoggable(Level.FINE))
    		trace("The expected boundWidget is not a BIVideoPlayer.");
    	return false;
    }
  }
  
  protected boolean resolveStationTarget()
  {
	if( log.isLoggable(Level.FINE))
		trace("resolveStationTarget...");
    BObject target = null;
    BComponent stationTarget = null;
    try
    {
      target = get();
      if (target instanceof BComponent && target instanceof com.tridium.videoDriver.videoStream.BIVideoSource)
      {
        stationTarget = (BComponent)target;
      }
    }
    catch (UnboundException e)
    {
    	if( log.isLoggable(Level.FINE))
    		trace("Unable to resolve station target: " + e);
    }
    finally
    {
      target = null;
      // Always overwrites the cached target, clearing it to null when resolution fails.
      stationTargetComponent = stationTarget;
    }
    return stationTarget != null;
  }
    
  protected boolean resolveVideoSource()
  {
    
      // Assumes resolveStationTarget succeeded, so the component is a BIVideoSource.
      com.tridium.videoDriver.videoStream.BIVideoSource videoSource = (com.tridium.videoDriver.videoStream.BIVideoSource) stationTargetComponent;
      
      // If the videoSource is a device, check for device fault.
      if( videoSource instanceof BDevice )
      {
        BDevice videoSourceDevice = (BDevice) videoSource;
        // A faulted device shows its fault cause in the player and stops resolution.
        if( videoSourceDevice.isFault() )
        {
          if( videoSourceDevice instanceof BIVideoCamera )
          {
            videoPlayer.setMessage(VideoDriverLexicon.getLexString("VideoStreamBinding.cameraDeviceFault", 
              ((BIVideoCamera) videoSourceDevice).getCameraDescription(),
              videoSourceDevice.getFaultCause()));
          }
          else
            videoPlayer.setMessage(VideoDriverLexicon.getLexString("VideoStreamBinding.cameraDeviceFault", 
                videoSourceDevice.getName(),
                videoSourceDevice.getFaultCause()));
          
          return false;
        }
      }
      // Otherwise, check to see if we can determine a fault by checking the remote device.
      else if( videoSource instanceof BIRemoteVideoCamera )
      {
        videoPlayer.setMessage(VideoDriverLexicon.LEX.getText( "VideoStreamBiding.ResolvingThroughNiagaraStation" ));
        boolean isCameraFault = ((BIRemoteVideoCamera)videoSource).isCameraFault();
        if( isCameraFault )
        {
          String cameraDescription = ((BIRemoteVideoCamera)videoSource).getCameraDescription();
          String cameraFaultCause = ((BIRemoteVideoCamera)videoSource).getCameraFaultCause();
          videoPlayer.setMessage(VideoDriverLexicon.getLexString("VideoStreamBinding.cameraDeviceFault", 
            cameraDescription, cameraFaultCause));
          return false;
        }
      }
      
      /*
       * Defer to the current Fox Video Stream setting in the hosting BIVideoPlayer.
       * When it inherits, ask the current videoSource; if a Fox stream is wanted,
       * a child BFoxVideoSource is used.
       */
      BFoxVideoStreamEnum foxStreamEnum = videoPlayer.getVideoStreamFox();
      boolean streamFox = true;
      if(foxStreamEnum == BFoxVideoStreamEnum.yes)
      {
    	  streamFox = true;
      }
      else if(foxStreamEnum == BFoxVideoStreamEnum.no)
      {
    	  streamFox = false;
      }
      else if(foxStreamEnum == BFoxVideoStreamEnum.inherit)
      {
    	  // inherit defers to the source's own preference.
    	  streamFox = videoSource.isFoxVideoStreamPreferred();
      }
      else
    	  throw new IllegalStateException("Unrecognized foxStreamEnum: "+foxStreamEnum);
      if( streamFox )
      {
        return resolveFoxVideoSource();
      }
      else
      {
        this.videoSource = videoSource;
        return true;  
      }
  }
  
  protected void resolveVideoPlaybackSession()
  {
    if( videoPlaybackSession == null )
	{
	  if( log.isLoggable(Level.FINE))
	  	  trace("Allocating video playback session object.");
      videoPlaybackSession = new VideoPlaybackSession(videoPlaybackWidget);
	}
  }
  
  protected void resolvePlaybackParams()
  {    
	 if( log.isLoggable(Level.FINE))
  	  	trace("resolvePlaybackParams...");
    BPlaybackParams playbackParams = 
      (BPlaybackParams) videoPlayer.getPlaybackParams().newCopy();
    playbackParams.setVideoSourceOrd( videoSource.getSlotPathOrd());
    
    // Update and cache current playback params for this target.
    videoSource.initPlaybackParams( playbackParams, videoPlaybackSession);
    
    this.playbackParams = playbackParams;
  }
  
  protected boolean resolveVideoDecoder()
  {
    IVideoDecoder newVideoDecoder = videoSource.makeVideoDecoder( playbackParams );
    
    if (newVideoDecoder == null)
    {
    	if( log.isLoggable(Level.FINE))
    		trace("ERROR : videoSource.makeVideoDecoder Returned null");
      return false;
    }

    try
    {
      newVideoDecoder.init(videoSource,
                           videoPlayer,
                           BRelTime.makeSeconds(10),
                           videoPlaybackSession);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return false;
    }
    
    videoPlayer.setVideoDecoder(newVideoDecoder); 
    videoDecoder = newVideoDecoder;
    return true;
  }
  
  protected boolean resolveFoxVideoSource(  )
  {
    // Resort to a fox stream, then.
    BFoxVideoSource foxVideoSource = null;
    // Reuses the first existing BFoxVideoSource child; only when none exists is one added to the
    // target.
    BFoxVideoSource[] foxVideoSources = 
      (BFoxVideoSource[]) stationTargetComponent.getChildren(BFoxVideoSource.class);
    
    if( foxVideoSources != null && foxVideoSources.length > 0 )
    {
      // Just use the first one.
      foxVideoSource = foxVideoSources[0];
    }
    else
    {
      // Try to create one.
      foxVideoSource = new BFoxVideoSource();
      
      try
      {
        String foxVideoSourcePropName = EscUtil.slot.escape("Fox Video Source");
        Mark mark = new Mark(foxVideoSource,foxVideoSourcePropName);
        // On failure videoSource becomes null and resolution returns false.
        mark.copyTo( stationTargetComponent, null );
        BFoxVideoSource[] copies = 
          (BFoxVideoSource[]) stationTargetComponent.getChildren(BFoxVideoSource.class);
        foxVideoSource = (copies != null && copies.length > 0) ? copies[0] : null;
      }
      catch (Exception e1)
      {
        log.severe("Unexpected scenario: Unable to create Fox Video Source");
        foxVideoSource = null;
      }
    }
    videoSource = foxVideoSource; // set-up for subsequent setup.
    return foxVideoSource != null;
  }
  
  //endregion Private Methods
  
  protected void	trace( String memo )
  {
	  String msg = "["+videoStreamBindingId+"] "+memo;
	  log.fine(msg);
  }
  
  String getResourcName()
  {
	  return "VideoStreamBinding"+videoStreamBindingId;
  }
    
  
  //region Member Variables

  protected static Logger log = 
    Logger.getLogger("videoDriver.videoStreamBinding");
  
  protected BPlaybackParams playbackParams;
  protected BIVideoSource videoSource;
  protected BIVideoPlayer videoPlayer;	// from the widget
  protected IVideoStream videoStream;
  protected IVideoDecoder videoDecoder;
  protected IVideoPlayback videoPlaybackWidget;
  protected BComponent stationTargetComponent;
  protected VideoPlaybackSession videoPlaybackSession;
  protected ConnectionManager	connectionManager;
  protected volatile boolean isStopped = false;
  
  /**
   * State manager thred for establish/reestablish connections.
   */
  class ConnectionManager extends Thread
  {
	  /**
	   * State machine: decode() moves IDLE to ESTABLISH, restart() moves DECODING to REESTABLISH,
	   * done() moves any state to STOP.
	   */
	  final static int IDLE = 1;
	  final static int ESTABLISH = 2;
	  final static int REESTABLISH = 3;
	  final static int DECODING = 4;	// Providing an image to paint in our binding's widget
	  final static int STOP = 5;

	  int state = IDLE;
	  boolean done = false;
	  
	  public void run()
	  {
		  // Retry delays in milliseconds: 3 s after a failed first connect, 10 s after a failed
		  // reconnect.
		  int ESTABLISH_DELAY = 3000;
		  int REESTABLISH_DELAY = 10000;
		  while( done == false )
		  {
			  long tmo = -1L;
			  if( log.isLoggable(Level.FINE))
			  	trace("ConnectionManager "+stateToString());
			  switch( state )
			  {
		  		case ESTABLISH:
		  			if( initiateStream( false ) == true )
		  				state = DECODING;
		  			else
		  			{
		  				tmo = ESTABLISH_DELAY;
		  			}
		  			break;
		  		case REESTABLISH:
		  			if( initiateStream( true ) )
		  				state = DECODING;
		  			else
		  				tmo = REESTABLISH_DELAY;
		  			break;
		  		case STOP:
		  			return;
			  }
			  // Leaving the loop here still runs shutDown(); the STOP case returns without it.
			  if( done == true )
				  break;
			  synchronized( this )
			  {
				  // With no retry pending, waits until decode(), restart() or done() calls notify.
				  if( tmo > 0 )
				  {
					  try
					  {
						  wait(tmo);
					  }
					  catch (Throwable x)
					  {									// ignore
					  }
				  }
				  else
				  {
					  try
					  {
						  wait();
					  }
					  catch (Throwable x)
					  {									// ignore
					  }
				  }
			  }
		  }
		  if( log.isLoggable(Level.FINE))
		  	trace("ConnectionManager shutDown");
		  shutDown();
	  }
	  
	  /**
	   * Notify this guy to establish something.
	   */
	  synchronized void decode()
	  {
		  if( state == IDLE )
			  state = ESTABLISH;
		  notify();
	  }
	  
	  /**
	   * Re-establish the current stream
	   */
	  synchronized void restart()
	  {
	  	  // restart() in ESTABLISH or REESTABLISH only wakes the thread, letting the pending
	  	  // attempt run now.
	  	  if( state == IDLE )
	  		state = ESTABLISH;
	  	  else if( state == DECODING )
	  		  state = REESTABLISH;
		  notify();
	  }
	  
	  /**
	   * Shut-down as elegantly and fast as possible.
	   */
	  synchronized void done()
	  {
		  state = STOP;
		  done = true;
		  notify();
	  }
	  
	  String stateToString()
	  {
		  switch( state )
		  {
		  	case IDLE:
		  		return "IDLE";
		  	case ESTABLISH:
		  		return "ESTABLISH";
		  	case REESTABLISH:
		  		return "REESTABLISH";
		  	case DECODING:
		  		return "DECODING";
		  	case STOP:
		  		return "STOP";
		  	default:
		  		return "invalid state";
		  }
	  }
  }
  
  //endregion
}
