/*
 * Shows a live view of a video camera. Loading a camera value first draws a plain player with a
 * loading label. A background thread then keeps trying to build the full pan/tilt/zoom pane until
 * a draw succeeds or the view stops running. The shared viewLoaded flag ends that retry loop, and
 * each drawView call replaces the whole content and the loadingLabel field that hideLoadingLabel
 * later hides. stopped interrupts the background thread, and a new load first waits up to five
 * seconds for any earlier thread before interrupting it.
 */
package com.tridium.videoDriver.ui.playback;

import com.tridium.ui.theme.Theme;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.ui.BVideoPlayer;
import com.tridium.videoDriver.ui.camera.BVideoLayerPane;
import com.tridium.videoDriver.ui.camera.BVideoPtzDialogPane;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbView;

public class BLiveVideo
  extends BWbView
{
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BLiveVideo.class);

  /**
   * Latest retry thread started by loadViewAsync; the next call and stopped check it to wait for
   * it or interrupt it.
   */
  Thread loadViewAsyncThread;

  /**
   * Starts a new retry thread after giving any previous live one up to 5000 ms to finish and
   * interrupting it if it is still alive; the old thread is not waited on again after the
   * interrupt.
   */
  protected void loadViewAsync()
  {
    if (loadViewAsyncThread != null && loadViewAsyncThread.isAlive())
    {
      try
      {
        loadViewAsyncThread.join(5000); // Wait for 5 seconds for the other thread to die.
      }
      catch (InterruptedException e)
      {
        if (log.isLoggable(Level.FINE))
          log.log(Level.FINE, "LiveVideo.UpdateView - Thread interrupted.", e);
      }

      if (loadViewAsyncThread.isAlive())
      {
        loadViewAsyncThread.interrupt();
      }
    }

    loadViewAsyncThread = new Thread("LiveVideo.UpdateView")
    {
      public void run()
      {
        if (log.isLoggable(Level.FINE))
          log.fine("LiveVideo.UpdateView - Thread running.");

        // Reset so the loop below runs even when an earlier load had already set the flag.
        viewLoaded = false;

        // Starts the view if needed so that the isRunning condition of the loop can hold.
        if (!isRunning())
        {
          BLiveVideo.this.start();
        }

        // Keeps retrying to draw the view while the view is running and not yet loaded.
        // Once it displays once, we will leave it alone after that.
        while (isRunning() && !viewLoaded)
        {
          long startOfWhileLoopTicks = Clock.ticks();

          try
          {
            if (log.isLoggable(Level.FINE))
              log.fine("Attempting to re-draw the view.");

            if (log.isLoggable(Level.FINE))
              log.fine("Attempting to hook up the view.");

            // Throws UnresolvedException while the camera cannot be resolved; any other failure is
            // swallowed inside it and also ends the loop.
            tryLoadViewAsync();

            if (log.isLoggable(Level.FINE))
              log.fine("View is loaded.");

            // Reached only after a successful draw, so it hides the label of the content that
            // tryLoadViewAsync just set.
            hideLoadingLabel();

            viewLoaded = true;
          }
          catch (UnresolvedException ue)
          {
            if (log.isLoggable(Level.FINE))
              log.log(Level.FINE, "Unable to resolve video camera at this time", ue);

            viewLoaded = false;

            try
            {
              // tryLoadViewAsync is a time consuming, blocking call
              // so, if it fails due to exception, give the system a break!
              // and let stuff catch up before retrying.

              long nowTicks = Clock.ticks();
              // Paces attempts about 16 s apart. A failure after 4000 ms sleeps 16000 - 4000 =
              // 12000 ms, while a failure after 15000 ms or more retries at once.
              long elapsedTimeUntilException = nowTicks - startOfWhileLoopTicks;

              if (elapsedTimeUntilException < 15000)
              {
                long sleepTime = 16000 - elapsedTimeUntilException;
                // Skips the sleep when the view is no longer running, so the loop condition ends
                // the thread.
                if (isRunning())
                {
                  if (log.isLoggable(Level.FINE))
                    log.fine("Will sleep for " + sleepTime + " millis and then retry");

                  Thread.sleep(sleepTime);
                }
              }
              else
              {
                // loop ran for at least 15 seconds before failing, so retry immediately
                if (log.isLoggable(Level.FINE))
                  log.fine("Will retry immediately");
              }
            }
            catch (InterruptedException ie)
            {
              if (log.isLoggable(Level.FINE))
                log.fine("LiveVideo.UpdateView - Thread Interrupted");
              // An interrupt from stopped or from a newer loadViewAsync ends this thread without
              // retrying.
              return;
            }
          }
          finally
          {
            // Runs after every attempt, successful or not, and not only when the thread exits.
            if (log.isLoggable(Level.FINE))
              log.fine("LiveVideo.UpdateView - Thread Finished");
          }
        }
      }
    };
    loadViewAsyncThread.start();
  }

  /**
   * An UnresolvedException from drawView is passed on to the retry loop. Any other failure is only
   * logged and still counts as loaded for the loop.
   */
  protected void tryLoadViewAsync()
  {
    try
    {
      drawView(FULLY_RESOLVED_LAYOUT);
      viewLoaded = true;
    }
    catch (UnresolvedException ue)
    {
      throw ue;
    }
    catch (Exception e)
    {
      if (log.isLoggable(Level.FINE))
        log.log(Level.FINE, "LiveVideo.UpdateView - Exception calling tryLoadViewAsync", e);
    }
  }

  /**
   * Builds a new layer pane with the video pane first and the loading pane added after it, then
   * replaces the view content. DEFAULT_LAYOUT gives a bare player, and FULLY_RESOLVED_LAYOUT gives
   * a PTZ pane for videoCamera that uses the camera's timing intervals.
   */
  protected void drawView(boolean defaultLayout)
  {
    BVideoLayerPane content = new BVideoLayerPane();

    // Build the video pane
    if (defaultLayout)
    {
      BVideoPlayer player = new BVideoPlayer();

      BBorderPane bp = new BBorderPane(player, BBorder.inset, BInsets.NULL);
      content.add("borderPane", bp);
    }
    else
    {
      // Also stores the pane in videoPtzPane, replacing any pane from an earlier draw.
      videoPtzPane = new BVideoPtzDialogPane(videoCamera, this, getPanTiltKeepDownInterval(videoCamera), getZoomKeepDownInterval(videoCamera));
      content.add("videoPtzPane", videoPtzPane);
    }

    // Build the loading pane
    BEdgePane loadingPane = new BEdgePane();
    // A fresh label is made on each call, so hideLoadingLabel acts on the most recent draw only.
    loadingLabel = new BLabel(BImage.make(LEX.getText("VideoMultistreamViewer.Loading.Icon")), LEX.getText("VideoMultistreamViewer.Loading.Label"));
    loadingLabel.setFont(Theme.label().getLargeBoldFont());
    loadingPane.setCenter(loadingLabel);
    content.add("loadingPane", loadingPane);

    // Set pane
    setContent(content);
  }

  /**
   * Reads controlTiming.moveInterval from the camera component. Returns one second when the camera
   * is null or not a component, when the slot or value is missing, or when a cast fails.
   */
  private BRelTime getPanTiltKeepDownInterval(BIVideoCamera videoCamera)
  {
    try
    {
      if (videoCamera != null && videoCamera instanceof BComponent)
      {
        BComponent videoCameraComponent = (BComponent) videoCamera;
        BStruct controlTiming = (BStruct) videoCameraComponent.get("controlTiming");
        if (controlTiming != null)
        {
          BRelTime interval = (BRelTime) controlTiming.get("moveInterval");
          if (interval != null)
          {
            return interval;
          }
        }
      }
    }
    catch (Exception e)
    {
      // do nothing
    }
    return BRelTime.makeSeconds(1);
  }

  /**
   * Same lookup as the pan/tilt interval but for controlTiming.zoomInterval, with the same
   * one-second fallback.
   */
  private BRelTime getZoomKeepDownInterval(BIVideoCamera videoCamera)
  {
    try
    {
      if (videoCamera != null && videoCamera instanceof BComponent)
      {
        BComponent videoCameraComponent = (BComponent) videoCamera;
        BStruct controlTiming = (BStruct) videoCameraComponent.get("controlTiming");
        if (controlTiming != null)
        {
          BRelTime interval = (BRelTime) controlTiming.get("zoomInterval");
          if (interval != null)
          {
            return interval;
          }
        }
      }
    }
    catch (Exception e)
    {
      // do nothing
    }
    return BRelTime.makeSeconds(1);
  }


  ////////////////////////////////////////////////////////////////
// Loading Screen
////////////////////////////////////////////////////////////////

  protected void hideLoadingLabel()
  {
    // Hides both the label and its parent, the loading pane, so it no longer covers the video;
    // failures such as a null label or parent are only logged.
    try
    {
      loadingLabel.setVisible(false);
      ((BWidget)loadingLabel.getParent()).setVisible(false);
    }
    catch (Exception e)
    {
      if (log.isLoggable(Level.FINE))
        log.log(Level.FINE, "LiveVideo.UpdateView - Exception calling hideLoadingLabel()", e);
    }
  }

  /**
   * Values that are not cameras are ignored. For a camera, the source returned by BVideoPlayback
   * replaces videoCamera, the plain player is shown at once, and the full layout is left to the
   * retry thread.
   */
  protected void doLoadValue(BObject value, Context context)
    throws Exception
  {
    if (value instanceof BIVideoCamera)
    {
      videoCamera = BVideoPlayback.getVideoSource((BIVideoCamera) value);

      drawView(DEFAULT_LAYOUT);

      loadViewAsync();
    }
  }

  /**
   * Interrupts a live retry thread, which ends any sleep in it with InterruptedException; the loop
   * condition also checks isRunning.
   */
  public void stopped()
    throws Exception
  {
    if (log.isLoggable(Level.FINE))
      log.fine("Stopped");
    super.stopped();

    if (loadViewAsyncThread != null)
    {
      if (loadViewAsyncThread.isAlive())
      {
        if (log.isLoggable(Level.FINE))
          log.fine("Stopping async load thread");
        loadViewAsyncThread.interrupt();
      }
    }
  }


  ////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("video.png");

  protected BIVideoCamera videoCamera;
  /**
   * Set by the retry thread and by tryLoadViewAsync, and read by the loop condition; true ends
   * retrying.
   */
  protected boolean viewLoaded = false;
  protected BLabel loadingLabel;
  protected BVideoPtzDialogPane videoPtzPane;

  /**
   * Argument values for drawView: true picks the bare player, false the PTZ pane.
   */
  protected static final boolean DEFAULT_LAYOUT = true;
  protected static final boolean FULLY_RESOLVED_LAYOUT = false;

  public static final Lexicon LEX = Lexicon.make(BLiveVideo.class);
  public static final Logger log = Logger.getLogger("videoDriver.liveVideoView");
}
