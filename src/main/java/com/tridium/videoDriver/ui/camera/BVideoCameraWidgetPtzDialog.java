/*
 * Shows a camera widget's PTZ video pane in a non-modal dialog. It starts with a placeholder
 * player and a loading label and swaps in the real pane once it can be obtained. Opening the
 * window starts a background thread, but only when a camera widget was given. That thread keeps
 * asking the widget for its PTZ dialog title and pane until one attempt succeeds, the dialog stops
 * running, or the window closes. The closed flag is the state shared between the window callbacks
 * and that thread.
 */
package com.tridium.videoDriver.ui.camera;

import com.tridium.ui.theme.Theme;
import com.tridium.videoDriver.VideoDriverLexicon;
import com.tridium.videoDriver.ui.BVideoPlayer;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;

/**
 * Dialog for showing PTZ video widget
 *
 */

public class BVideoCameraWidgetPtzDialog extends BDialog
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoCameraWidgetPtzDialog.class);

  /**
   * Default constructor.
   */
  public BVideoCameraWidgetPtzDialog()
  {
    // With no owner and no camera widget, windowOpened never starts the loader, so the dialog
    // keeps the placeholder content from draw.
    super(null, VideoDriverLexicon.LEX.getText("PanTiltZoom"), false);
    draw();
    setBoundsCenteredOnOwner();
  }


  /**
   * Parameterized constructor.
   * @param videoCameraWidget The video camera widget to display in this dialog
   */
  public BVideoCameraWidgetPtzDialog(BVideoCameraWidget videoCameraWidget)
  {
    super(videoCameraWidget, VideoDriverLexicon.LEX.getText("PanTiltZoom"), false);
    this.videoCameraWidget = videoCameraWidget;
    // draw must run before the window opens, because the loader thread clears and refills
    // myWindowContent.
    draw();
    setBoundsCenteredOnOwner();
  }

  /**
   * Draw the content of this dialog.
   */
  public void draw() {
    // The layer pane sizes every child to its own full bounds, so the placeholder video pane and
    // the loading pane are stacked over the same area.
    myWindowContent = new BVideoLayerPane();
    myWindowContent.add("videoPane", new BBorderPane(new BVideoPlayer(), BBorder.inset, BInsets.NULL));
    BEdgePane loadingPane = new BEdgePane();
    BLabel loadingLabel = new BLabel(BImage.make(VideoDriverLexicon.LEX.getText("VideoMultistreamViewer.Loading.Icon")), VideoDriverLexicon.LEX.getText("VideoMultistreamViewer.Loading.Label"));
    loadingLabel.setFont(Theme.label().getLargeBoldFont());
    loadingPane.setCenter(loadingLabel);
    myWindowContent.add("loadingPane", loadingPane);
    setContent(myWindowContent);
  }

  public void windowOpened(BWindowEvent event) {
    // Reset so that a dialog reopened after a close can start loading again.
    closed = false;
    if (videoCameraWidget != null) { initDialogAsync(); }
  }

  public void windowClosed(BWindowEvent event) {
    // Ends the loader thread's retry loop at its next condition check; a sleep already in progress
    // is not interrupted by this.
    closed = true;
    isVisible();
  }

  /**
   * Necessary resources to construct this view may not be ready yet.
   * If an attempt fails, it is retried, waiting so that attempts start
   * roughly 16 seconds apart.
   */
  public void initDialogAsync ()
  {
    new Thread("CameraWidget.InitPtzDialog") {
      public void run()
      {
        if (log.isLoggable(Level.FINE)) { log.fine("CameraWidget.InitPtzDialog - Thread running."); }
        boolean viewLoaded = false;

        // Inside the anonymous Thread, isRunning resolves to the dialog component. start is
        // qualified with the outer instance because an unqualified start would mean Thread.start.
        if (! isRunning()) { BVideoCameraWidgetPtzDialog.this.start(); }

        // keep updating the view until its ready, the dialog is closed or this dialog is shut down.
        while (isRunning() && ! viewLoaded && ! closed)
        {
          long startOfWhileLoopTicks = Clock.ticks();
          try
          {
            if (log.isLoggable(Level.FINE)) { log.fine("Updating dialog title."); }
            // An UnresolvedException from either widget call skips the remaining steps, leaving
            // the loading content in place for the next attempt.
            setTitle(videoCameraWidget.getPtzDialogTitle());

            if (log.isLoggable(Level.FINE)) { log.fine("Attempting to re-draw the view."); }
            BVideoPtzDialogPane dialogPane = videoCameraWidget.getPtzVideoPane();
            if (log.isLoggable(Level.FINE)) { log.fine("Finished re-drawing the view."); }

            if (log.isLoggable(Level.FINE)) { log.fine("Updating the dialog contents."); }
            // Removing the placeholder and loading panes first leaves the real pane as the only
            // layer.
            myWindowContent.removeAll();
            myWindowContent.add("ptzVideoPane", dialogPane);
            if (log.isLoggable(Level.FINE)) { log.fine("View should be loaded. This thread should finish in a moment."); }
            viewLoaded = true;
          }
          catch (UnresolvedException ue)
          {
            if (log.isLoggable(Level.FINE)) { log.fine("Unable to resolve video camera at this time"); }
            viewLoaded = false;
            try
            {
              long nowTicks = Clock.ticks();
              long elapsedTimeUntilException = nowTicks - startOfWhileLoopTicks;
              // Pads each failed attempt to about 16 seconds from its start: an attempt that
              // failed after 3000 ms sleeps 13000 ms. One that took 15 seconds or longer retries
              // at once.
              if (elapsedTimeUntilException < 15 * 1000)
              {
                long sleepTime = 16 * 1000 - elapsedTimeUntilException;
                if (log.isLoggable(Level.FINE)) { log.fine("Will sleep for " + sleepTime + " millis and then retry"); }
                Thread.sleep(sleepTime); // ensure thread does not execute more than once
                                         // within 15 seconds
              }
              else
              {
                if (log.isLoggable(Level.FINE)) { log.fine("Will retry immediately"); }
              }
            }
            catch(InterruptedException ie)
            {
              if (log.isLoggable(Level.FINE)) { log.fine("CameraWidget.InitPtzDialog - Thread Interrupted"); }
              // An interrupt ends the thread with no further attempts, and the loading content
              // stays shown.
              return;
            }
          }
          finally
          {
            if (log.isLoggable(Level.FINE)) { log.fine("Thread finished."); }
          }
        }
      }
    }.start();
  }

  /**
   * Written by windowOpened and windowClosed and read by the loader thread's loop condition.
   */
  protected boolean closed = false;
  protected BVideoCameraWidget      videoCameraWidget;
  protected BVideoLayerPane         myWindowContent;
  public static final Logger        log = Logger.getLogger("videoDriver.cameraWidget.dialog");
}
