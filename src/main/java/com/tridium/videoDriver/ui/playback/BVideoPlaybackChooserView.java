package com.tridium.videoDriver.ui.playback;

import com.tridium.fox.util.FoxRpcUtil;
import com.tridium.videoDriver.VideoDriverLexicon;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.camera.BVideoPlaybackChooser;
import com.tridium.videoDriver.ui.camera.BVideoCameraPickerFE;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.workbench.view.BWbComponentView;

/**
 * Component view that lets the user choose a camera and play back its video.
 */
public class BVideoPlaybackChooserView
  extends BWbComponentView
{
  /*-
  class BVideoPlaybackChooserView
  {
    properties
    {
    }
    
    actions
    {
      changeCameraSelection()
    }
  
    topics
    {
    }
  }
   -*/
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Action "changeCameraSelection"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>changeCameraSelection</code> action.
   * @see #changeCameraSelection()
   */
  public static final Action changeCameraSelection = newAction(0, null);
  
  /**
   * Invoke the <code>changeCameraSelection</code> action.
   * @see #changeCameraSelection
   */
  public void changeCameraSelection() { invoke(changeCameraSelection, null, null); }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  
  /**
   * The default <code>Type</code> for this class.
   * May also be acquired via <em>sys:Sys</em> call to <code>loadType</code>.
   */
  public static final Type TYPE = Sys.loadType(BVideoPlaybackChooserView.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////  
  
  protected BIVideoCamera getVideoCameraForInitialLoad()
  {
    // Returns null when the chooser has no recent camera or it no longer resolves to a camera;
    // callers load that null into the playback widget.
    BIVideoCamera videoCamera = resolveVideoCameraForInitialLoad();
    if (videoCamera != null)  // may be undefined
    {
      if (videoCamera instanceof BComponent)
      {
        try
        {
          BComponent cameraComponent = (BComponent)videoCamera;
          // Lease for ten seconds and sync the space so the camera's slots are populated before
          // playback reads them; a failure here is only reported and the camera is still returned.
          cameraComponent.lease(0,10000);  // lease for 10 seconds
          cameraComponent.getComponentSpace().sync();
        }
        catch (Exception e)
        {
          System.out.println("Unable to sync camera: " + videoCamera);
        }        
      }
    }
    return videoCamera;
  }
  
  private BIVideoCamera resolveVideoCameraForInitialLoad()
  {
    // A null ord and a null-valued ord both mean no camera was viewed yet.
    BOrd recentVideoCameraOrd = videoPlaybackChooser.getMostRecentCameraViewed();
    if (recentVideoCameraOrd == null || recentVideoCameraOrd.isNull())
      return null;
    
    try
    {
      // Resolved relative to the chooser; an unresolved ord propagates so the caller can retry,
      // while any other failure or non-camera target yields null.
      BObject resolvedCameraObject = recentVideoCameraOrd.get(videoPlaybackChooser);
      if (resolvedCameraObject == null || !(resolvedCameraObject instanceof BIVideoCamera))
        return null;
      
      return (BIVideoCamera)resolvedCameraObject;
    }
    catch (UnresolvedException ue)
    {
      throw ue;
    }
    catch (Exception e)
    {
      return null;
    }
  }
  
  //
  //  doChangeCameraSelection
  //
  public void doChangeCameraSelection()
  {
    // The picker holds a slot path without the "station:|" scheme, so it is added back here to
    // build a resolvable ord.
    String slotPath = cameraPicker.saveSlotPath();
    String slotPathOrd = "station:|" + slotPath;
    BOrd cameraOrd = BOrd.make(slotPathOrd);
    // Unlike the initial load, a resolve failure here is not caught and propagates out of the
    // action.
    BObject cameraObject = cameraOrd.get(videoPlaybackChooser);
    
    if (cameraObject != null  // may be undefined
        && cameraObject instanceof BIVideoCamera
        && cameraObject instanceof BObject)
    {
      /*
       * Users without admin write permission on the chooser update
       *  the most recent camera through an RPC instead.
       */
      if (!videoPlaybackChooser.getPermissions(getCurrentContext()).hasAdminWrite())
        FoxRpcUtil.doSilentRpc(videoPlaybackChooser, "setMostRecentViewedRpc", new Object[] {cameraOrd} );
      else
        videoPlaybackChooser.setMostRecentCameraViewed(cameraOrd);
      
      if (cameraObject instanceof BComponent)
      {
        try
        {
          BComponent cameraComponent = (BComponent)cameraObject;
          // Same ten-second lease and sync as the initial load, so the newly chosen camera is
          // populated before playback gets it.
          cameraComponent.lease(0,10000);  // lease for 10 seconds
          cameraComponent.getComponentSpace().sync();
        }
        catch (Exception e)
        {
          System.out.println("Unable to sync camera: " + cameraObject);
        }        
      }
      videoPlayback.loadValue(cameraObject);
    }
  }
  
  //
  //  doLoadValue()
  //
  @Override
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    // The view only works on a chooser component; any other value fails this cast.
    videoPlaybackChooser = (BVideoPlaybackChooser)value;
    
    cameraPicker = new BVideoCameraPickerFE(this, videoPlaybackChooser);
    
    BEdgePane cameraPickerPane = new BEdgePane(); 
    cameraPickerPane.setLeft(cameraPicker);
    
    BEdgePane content = new BEdgePane();
    content.setTop(cameraPickerPane);
    
    videoPlayback = new BVideoPlayback(cameraPicker, cameraPickerPane);
    // Start with an empty player so the view shows immediately while the camera is resolved in the
    // background.
    videoPlayback.loadValue(null);
    content.setCenter(videoPlayback);
    setContent(content);
    
    loadViewAsync();  // loads the most recent camera on a background thread, retrying until it resolves
  }
  
  //
  //  handleComponentEvent()
  //
  @Override
  public void handleComponentEvent(BComponentEvent event)
  {
    // The playback widget sees the event before the superclass handling.
    videoPlayback.handleComponentEvent(event);
    super.handleComponentEvent(event);
  }
  
  //
  //  tryLoadViewAsync()
  //
  /**
   * This method will attempt to load the view for the camera in property
   * mostRecentCameraViewed.  If this fails with an UnresolvedException, the
   * loadViewAsync() method retries loading the view until it succeeds, or until
   * the user manually changes the camera using the 'ChooseCamera' drop-down box.
   */
  public void tryLoadViewAsync()
  {
    // get the value of property mostRecentCameraViewed so we can resolve the Ord.  
    // Update the cameraPicker and videoPlayback
    if (videoPlaybackChooser.getMostRecentCameraViewed().isNull())
      cameraPicker.loadValue(BString.make(VideoDriverLexicon.LEX.getText("VideoPlaybackChooserView.ChooseCameraBox.ChooseCamera")));
    else
    {
      String ord = videoPlaybackChooser.getMostRecentCameraViewed().toString();
      // Stripping nine characters removes exactly "station:|", leaving "slot:..." in the form the
      // picker expects and that doChangeCameraSelection prefixes again.
      if (ord.startsWith("station:|slot:"))  // remove the 'station:|' (it is implied)
        ord = ord.substring(9);
      cameraPicker.loadValue(BString.make(ord));
    }
    
    // Picker list selections invoke changeCameraSelection, so choosing a camera routes to
    // doChangeCameraSelection.
    linkTo(cameraPicker, BVideoCameraPickerFE.listActionPerformed, changeCameraSelection);
    BIVideoCamera videoCamera = getVideoCameraForInitialLoad();
    videoPlayback.loadValue((BObject)videoCamera);  // could be null
  }

  //
  //  loadViewAsync()
  //
  protected void loadViewAsync()
  {
    if (log.isLoggable(Level.FINE))
    log.fine("loadViewAsync");
    
    new Thread("VideoPlayback.UpdateView")
    {
      @Override
      public void run()
      {
        if (log.isLoggable(Level.FINE))
        log.fine("VideoPlayback.UpdateView - Thread running. isRunning()=" + BVideoPlaybackChooserView.this.isRunning());
        // Reset so each call retries until a load completes, even if an earlier thread already
        // finished.
        viewLoaded = false;
        
        if (!BVideoPlaybackChooserView.this.isRunning())
        {
          // The loop below only runs while the view is running, so it is started first.
          BVideoPlaybackChooserView.this.start();
        }
        
        // Loops until a load succeeds or the view stops; only UnresolvedException retries, other
        // exceptions end the thread.
        while (BVideoPlaybackChooserView.this.isRunning() && !viewLoaded)
        {
          long startOfWhileLoopTicks = Clock.ticks();
          
          try
          {
            if (log.isLoggable(Level.FINE))
              log.fine("Attempting to hook up the view.");
            
              tryLoadViewAsync();
              
              if (log.isLoggable(Level.FINE))
                log.fine("View is loaded.");
              viewLoaded = true;
          }
          catch(UnresolvedException ue)
          {
            if (log.isLoggable(Level.FINE))
            log.fine("Unable to resolve video camera at this time");
            viewLoaded = false;
            try
            {
              /*
               * If the failed attempt took 15 seconds or more, retry right away.
               *  Otherwise sleep so that attempts start about 16 seconds apart.
               */
              long nowTicks = Clock.ticks();
              long elapsedTimeUntilException = (nowTicks - startOfWhileLoopTicks);
              
              if (elapsedTimeUntilException < 15000)
              {
                // Spaces attempts about 16 s apart, e.g. a failure after 4000 ms sleeps 12000 ms;
                // failures of 15 s or more retry at once.
                long sleepTime = 16000 - elapsedTimeUntilException;
                if (log.isLoggable(Level.FINE))
                log.fine("Will sleep for " + sleepTime + " millis and then retry");
                Thread.sleep(sleepTime);
              }
              else
                if (log.isLoggable(Level.FINE))
                log.fine("Will retry immediately");
              
            }
            catch(InterruptedException ie)
            {
              if (log.isLoggable(Level.FINE))
              log.fine("LiveVideo.UpdateView - Thread Interrupted");
              // Interruption ends retrying without loading the view.
              return;
            }
          }
          finally
          {
            if (log.isLoggable(Level.FINE))
            log.fine("LiveVideo.UpdateView - Thread finished");
          }
        }
      }
    }.start();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////  
  
  protected BVideoCameraPickerFE cameraPicker;
  protected BEdgePane content;
  protected boolean viewLoaded;
  protected BVideoPlaybackChooser videoPlaybackChooser;
  protected BVideoPlayback videoPlayback;  

////////////////////////////////////////////////////////////////
// Logger
////////////////////////////////////////////////////////////////
    
  public static final Logger log = Logger.getLogger("videoDriver.playbackChooserView");
}
