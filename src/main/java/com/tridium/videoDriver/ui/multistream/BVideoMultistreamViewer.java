package com.tridium.videoDriver.ui.multistream;

import com.tridium.fox.util.FoxRpcUtil;
import com.tridium.gx.awt.ImageManager;
import com.tridium.nd.BNiagaraStation;
import com.tridium.ui.theme.Theme;
import com.tridium.videoDriver.BIVideoPlayer;
import com.tridium.videoDriver.VideoDriverLexicon;
import com.tridium.videoDriver.camera.BIRemoteVideoCamera;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.camera.BVideoPlaybackMultistream;
import com.tridium.videoDriver.dvr.BIVideoDvr;
import com.tridium.videoDriver.enums.BVideoAspectRatioEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.enums.BVideoFrameRateEnum;
import com.tridium.videoDriver.enums.BVideoMultistreamAspectRatioEnum;
import com.tridium.videoDriver.enums.BVideoMultistreamLayoutTypesEnum;
import com.tridium.videoDriver.enums.BVideoResolutionEnum;
import com.tridium.videoDriver.ui.BVideoPlayer;
import com.tridium.videoDriver.ui.camera.BVideoLayerPane;
import com.tridium.videoDriver.ui.videoStream.BVideoMultistreamBinding;
import com.tridium.videoDriver.ui.videoStream.BVideoStreamBinding;
import com.tridium.videoDriver.videoStream.BIVideoSource;
import com.tridium.workbench.fieldeditors.BFrozenEnumFE;
import com.tridium.workbench.shell.BNiagaraWbShell;
import com.tridium.workbench.shell.NHyperlinkInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BHyperlinkMode;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.CommandEvent;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;

/**
 * Workbench view that shows several camera streams in a selectable layout.
 */
public class BVideoMultistreamViewer
    extends BWbComponentView {
  
  public static final Action switchVideoLayout = newAction(0, null);

  public void switchVideoLayout() { invoke(switchVideoLayout, null, null); }

  /**
   * Action used to enable Save button after making a change to configuration options.
   */
  public static final Action enableSave = newAction(0, null);

  /**
   * Invoke this action to enable the Save button.
   */
  public void enableSave() { invoke(enableSave, null, null); }  
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.videoDriver.ui.multistream.BVideoMultistreamViewer(2400771735)1.0$ @*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoMultistreamViewer.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  /**
   * Constructor.
   */
  public BVideoMultistreamViewer() {
    linkTo(this, pluginModified, enableSave);
  }  
  
  @Override
  protected void doLoadValue(BObject value, Context cx) throws Exception {
    if (log.isLoggable(Level.FINE)) { log.fine("Do load value"); }
    super.doLoadValue(value, cx);
    this.videoPlaybackMultistream = (BVideoPlaybackMultistream) value;
    drawView();
    loadViewAsync();
  }
  
  private void drawView() {
    drawMultistreamViewer();
    setContent(cameraChooserAndMain);
  }
  
  private void loadViewAsync() {
    if (log.isLoggable(Level.FINE)) { log.fine("loadViewAsync"); }
    new Thread("VideoMultistreamViewer.UpdateView") {
      public void run() {
        if (log.isLoggable(Level.FINE)) { log
          .fine("VideoPlayback.UpdateView - Thread running. isRunning()=" + 
                isRunning()); }
        boolean viewLoaded = false;
        // The retry loop only runs while the view is running, so the view is started here when it
        // is not running yet.
        if (!isRunning()) {
          BVideoMultistreamViewer.this.start();
        }
        // Repeats until the layout and the camera list both load without an exception, or until
        // the view stops running.
        while (isRunning() && !viewLoaded) {
          long startOfWhileLoopTicks = Clock.ticks();
          try {
            if (BVideoMultistreamViewer.this.log.isLoggable(Level.FINE)) { BVideoMultistreamViewer.this.log
              .fine("Attempting to hook up the view."); }
            // Layout switching comes before filling the camera chooser, because the list threads
            // update the drop panes that the layout switch creates.
            tryLoadViewAsync();
            fillCameraChooserPane();
            if (BVideoMultistreamViewer.this.log.isLoggable(Level.FINE)) { BVideoMultistreamViewer.this.log
              .fine("View is loaded."); }
            viewLoaded = true;
          } catch (Exception e) {
            if (BVideoMultistreamViewer.this.log.isLoggable(Level.FINE)) { BVideoMultistreamViewer.this.log
              .fine("Unable to resolve video camera at this time"); }
            viewLoaded = false;
            try {
              long nowTicks = Clock.ticks();
              long elapsedTimeUntilException = nowTicks - startOfWhileLoopTicks;
              // A quick failure waits before retrying; a slow one retries at once.
              if (elapsedTimeUntilException < 15000L) {
                
                // Sleeps the rest of a 16000 ms retry period, counting time already spent in the
                // failed attempt. An attempt that fails after 4000 ms sleeps 12000 ms; one that
                // fails after 14999 ms still sleeps 1001 ms.
                long sleepTime = 16000L - elapsedTimeUntilException;
                
                if (BVideoMultistreamViewer.this.log.isLoggable(Level.FINE)) { BVideoMultistreamViewer.this.log
                  .fine("Will sleep for " + sleepTime + " millis and then retry"); }
                Thread.sleep(sleepTime);
              } else {
                if (BVideoMultistreamViewer.this.log.isLoggable(Level.FINE)) { BVideoMultistreamViewer.this.log
                  .fine("Will retry immediately"); }
              }
            } catch (InterruptedException ie) {
              if (BVideoMultistreamViewer.this.log.isLoggable(Level.FINE)) { BVideoMultistreamViewer.this.log.fine("LiveVideo.UpdateView - Thread Interrupted"); }
              // An interrupt ends the loader thread for good; the view stays on the loading layout
              // until it is loaded again.
              return;
            }
          } finally {
            // This runs after every attempt, not only when the thread ends, so the message is
            // logged once per try.
            if (BVideoMultistreamViewer.this.log.isLoggable(Level.FINE)) { BVideoMultistreamViewer.this.log.fine("LiveVideo.UpdateView - Thread finished"); }
          }
        }
      }
    }.start();
  }

  private void tryLoadViewAsync() {
    // Unlike drawMultistreamViewer, this also links the aspect ratio editor, so aspect ratio
    // changes only switch the layout once the view has loaded.
    linkTo(aspectRatioFE, BFrozenEnumFE.setModified, switchVideoLayout);
    linkTo(frameRateFE, BFrozenEnumFE.setModified, switchVideoLayout);
    linkTo(resolutionFE, BFrozenEnumFE.setModified, switchVideoLayout);
    linkTo(compressionFE, BFrozenEnumFE.setModified, switchVideoLayout);
    linkTo(videoLayoutChooserFE, BVideoMultistreamLayoutTypesEnumFE.pluginModified, switchVideoLayout);
    try
    {
      // The modified state is locked around the first layout switch, so the doSetModified call
      // inside switchVideoLayout does not mark the view dirty while it loads.
      lockModifiedState();
      doSwitchVideoLayout();
    }
    finally
    {
      // The lock is always released, even when the switch throws, so the retry loop can try again
      // with the same state.
      unlockModifiedState();
    }
  }
  
  /**
   * Loads {@link BVideoMultistreamViewer#multistreamViewerCameraOrds} with the cameras
   * configured on the playback multistream.
   */
  public void loadCamerOrds() {
    multistreamViewerCameraOrds[0] = videoPlaybackMultistream.getCamera1();
    multistreamViewerCameraOrds[1] = videoPlaybackMultistream.getCamera2();
    multistreamViewerCameraOrds[2] = videoPlaybackMultistream.getCamera3();
    multistreamViewerCameraOrds[3] = videoPlaybackMultistream.getCamera4();
    multistreamViewerCameraOrds[4] = videoPlaybackMultistream.getCamera5();
    multistreamViewerCameraOrds[5] = videoPlaybackMultistream.getCamera6();
    multistreamViewerCameraOrds[6] = videoPlaybackMultistream.getCamera7();
    multistreamViewerCameraOrds[7] = videoPlaybackMultistream.getCamera8();
    multistreamViewerCameraOrds[8] = videoPlaybackMultistream.getCamera9();
    multistreamViewerCameraOrds[9] = videoPlaybackMultistream.getCamera10();
    multistreamViewerCameraOrds[10] = videoPlaybackMultistream.getCamera11();
    multistreamViewerCameraOrds[11] = videoPlaybackMultistream.getCamera12();
    multistreamViewerCameraOrds[12] = videoPlaybackMultistream.getCamera13();
    multistreamViewerCameraOrds[13] = videoPlaybackMultistream.getCamera14();
    multistreamViewerCameraOrds[14] = videoPlaybackMultistream.getCamera15();
    multistreamViewerCameraOrds[15] = videoPlaybackMultistream.getCamera16();
  }

  /**
   * Builds the camera list, the settings panel and a placeholder layout. Cameras are not resolved
   * here; that work is done by the loader thread.
   */
  public void drawMultistreamViewer() {
    loadCamerOrds();
    drawCameraChooserPane();
    drawLayoutChooserPane();


    this.mainLeftPane = new BEdgePane();
    mainLeftPane.setCenter(cameraChooserPane);
    mainLeftPane.setBottom(layoutChooserPane);

   cameraChooserAndMain = new BVideoSplitPaneSizerPane(BOrientation.horizontal);
    cameraChooserAndMain.setWidget1(mainLeftPane);

    viewingPane = new BEdgePane();
    viewingPane.setCenter(getDefaultLayoutPane());
    cameraChooserAndMain.setWidget2(viewingPane);

    // These links are repeated in tryLoadViewAsync, so each editor ends up linked to
    // switchVideoLayout more than once.
    linkTo(frameRateFE, BFrozenEnumFE.setModified, switchVideoLayout);
    linkTo(resolutionFE, BFrozenEnumFE.setModified, switchVideoLayout);
    linkTo(compressionFE, BFrozenEnumFE.setModified, switchVideoLayout);
    linkTo(videoLayoutChooserFE, BVideoMultistreamLayoutTypesEnumFE.pluginModified,
           switchVideoLayout);
  } 
  
  @Override
  protected BObject doSaveValue(BObject value, Context cx) throws CannotSaveException, Exception {
    // The editors are saved before the camera ords because the layout chooser and the camera slots
    // are set independently on the multistream.
    videoPlaybackMultistream.setLayout((BFrozenEnum) videoLayoutChooserFE.saveValue());
    videoPlaybackMultistream.setAspectRatio((BVideoMultistreamAspectRatioEnum) aspectRatioFE.saveValue());
    videoPlaybackMultistream.setFrameRate((BVideoFrameRateEnum) frameRateFE.saveValue());
    videoPlaybackMultistream.setResolution((BVideoResolutionEnum) resolutionFE.saveValue());
    videoPlaybackMultistream.setCompression((BVideoCompressionEnum) compressionFE.saveValue());

    videoPlaybackMultistream.setCamera1(multistreamViewerCameraOrds[0]);
    videoPlaybackMultistream.setCamera2(multistreamViewerCameraOrds[1]);
    videoPlaybackMultistream.setCamera3(multistreamViewerCameraOrds[2]);
    videoPlaybackMultistream.setCamera4(multistreamViewerCameraOrds[3]);
    videoPlaybackMultistream.setCamera5(multistreamViewerCameraOrds[4]);
    videoPlaybackMultistream.setCamera6(multistreamViewerCameraOrds[5]);
    videoPlaybackMultistream.setCamera7(multistreamViewerCameraOrds[6]);
    videoPlaybackMultistream.setCamera8(multistreamViewerCameraOrds[7]);
    videoPlaybackMultistream.setCamera9(multistreamViewerCameraOrds[8]);
    videoPlaybackMultistream.setCamera10(multistreamViewerCameraOrds[9]);
    videoPlaybackMultistream.setCamera11(multistreamViewerCameraOrds[10]);
    videoPlaybackMultistream.setCamera12(multistreamViewerCameraOrds[11]);
    videoPlaybackMultistream.setCamera13(multistreamViewerCameraOrds[12]);
    videoPlaybackMultistream.setCamera14(multistreamViewerCameraOrds[13]);
    videoPlaybackMultistream.setCamera15(multistreamViewerCameraOrds[14]);
    videoPlaybackMultistream.setCamera16(multistreamViewerCameraOrds[15]);
    
    // The view's own settings are written to the multistream before the base save runs.
    return super.doSaveValue(value, cx);
  }

  /**
   * Marks the view modified before storing the ord. The id must be within 0..15 or the array store
   * throws.
   */
  public void updateCameraOrd(int multistreamViewerId, BOrd newViewerOrd) {
    doSetModified();
    multistreamViewerCameraOrds[multistreamViewerId] = newViewerOrd;
  }

  protected BWbFieldEditor getLayoutChooserFE() {
    return new BVideoMultistreamLayoutTypesEnumFE();
  }

  protected void drawLayoutChooserPane() {
    
    videoLayoutChooserFE = getLayoutChooserFE();
    aspectRatioFE = new BFrozenEnumFE();
    frameRateFE = new BFrozenEnumFE();
    resolutionFE = new BFrozenEnumFE();
    compressionFE = new BFrozenEnumFE();

    save = new SaveCommand();
    refresh = new RefreshCommand();

    BGridPane layoutChooserGrid = new BGridPane(2);
    layoutChooserGrid.setColumnAlign(BHalign.left);
    layoutChooserGrid.setHalign(BHalign.left);

    // Each setting gets a label and an editor, added as a pair so that the two-column grid keeps
    // them on the same row. A hidden setting leaves out both cells.
    if (!videoPlaybackMultistream.getHideAspectRatio()) {
      layoutChooserGrid.add("chooseAspectRatio",
                            new BLabel(LEX.getText("VideoMultistreamViewer.ChooseAspectRatio")));
      layoutChooserGrid.add("aspectRatioChoice",
                            aspectRatioFE);
    }

    if (!videoPlaybackMultistream.getHideFrameRate()) {
      layoutChooserGrid.add("chooseFrameRate",
                            new BLabel(LEX.getText("VideoMultistreamViewer.ChooseFrameRate")));
      layoutChooserGrid.add("frameRateChoice",
                            frameRateFE);
    }

    if (!videoPlaybackMultistream.getHideResolution()) {
      layoutChooserGrid.add("chooseResolution",
                            new BLabel(LEX.getText("VideoMultistreamViewer.ChooseResolution")));
      layoutChooserGrid.add("resolutionChoice",
                            resolutionFE);
    }

    if (!videoPlaybackMultistream.getHideCompression()) {
      layoutChooserGrid.add("chooseCompression",
                            new BLabel(LEX.getText("VideoMultistreamViewer.ChooseCompression")));
      layoutChooserGrid.add("compressionChoice",
                            compressionFE);
    }

    if (!videoPlaybackMultistream.getHideLayout()) {
      layoutChooserGrid.add("chooseLayout",
                            new BLabel(LEX.getText("VideoMultistreamViewer.ChooseLayout")));
      layoutChooserGrid.add("layoutChoice",
                            videoLayoutChooserFE);
    }

    /* Blank row above the buttons */
    layoutChooserGrid.add("empty1", new BNullWidget());
    // Two null widgets fill one full row of the two-column grid.
    layoutChooserGrid.add("empty2", new BNullWidget());

    // Save starts disabled and is only enabled through the enableSave link when a plugin reports a
    // change.
    this.save.setEnabled(false);
    layoutChooserGrid.add("saveButton", new BBorderPane(new BButton(save), BInsets.make(15.0, 0.0, 0.0, 0.0)));
    layoutChooserGrid
      .add("refreshButton", new BBorderPane(new BButton(refresh), BInsets.make(15.0, 0.0, 0.0, 0.0)));

    // The editors are loaded after they are added to the grid but before they are disabled.
    // Editors for hidden settings are still loaded, because the save and switch code reads all
    // five of them.
    videoLayoutChooserFE.loadValue(videoPlaybackMultistream.getLayout());
    aspectRatioFE.loadValue(videoPlaybackMultistream.getAspectRatio());
    frameRateFE.loadValue(videoPlaybackMultistream.getFrameRate());
    resolutionFE.loadValue(videoPlaybackMultistream.getResolution());
    compressionFE.loadValue(videoPlaybackMultistream.getCompression());

    // Without admin write on the multistream the editors are read-only, but they still hold values
    // for building the layout.
    if (!videoPlaybackMultistream.getPermissions(getCurrentContext())
      .hasAdminWrite()) {
      videoLayoutChooserFE.setEnabled(false);
      aspectRatioFE.setEnabled(false);
      frameRateFE.setEnabled(false);
      resolutionFE.setEnabled(false);
      compressionFE.setEnabled(false);
    }

    layoutChooserPane = new BBorderPane(layoutChooserGrid);
  }
  
  /**
   * Keeps the camera list threads started by populateList so that a refill can stop the threads
   * from an earlier fill.
   */
  public class ListPopulatorThreadGroup {
    
    LinkedList<RetrieveListItemThread> threads;
    
    public ListPopulatorThreadGroup() {
      this.threads = new LinkedList<RetrieveListItemThread>();
    }
    
    public synchronized void add(RetrieveListItemThread r) {
      threads.add(r);
    }
    
    /**
     * Asks each live thread to stop and waits up to 100 ms for it. Only threads that have stopped
     * are removed; those still alive stay tracked for the next call. Dead threads that were never
     * alive-checked also stay in the list.
     */
    public synchronized void stopAll() throws InterruptedException {
      LinkedList<RetrieveListItemThread> itemsToRemove = new LinkedList<RetrieveListItemThread>(); 
      RetrieveListItemThread r = null;
      Iterator<RetrieveListItemThread> i = threads.iterator();
      while (i.hasNext()) {
        r = i.next();
        if (r != null && r.isAlive()) {
          r.pleaseStop();
          
          // Wait a period of time to give the thread the opportunity to 
          // stop, then remove the reference from the thread group.
          r.join(100);
          
          if (!r.isAlive()) {
            itemsToRemove.add(r);
          }
        }
      }
      threads.removeAll(itemsToRemove);
    }
  }
  
  ListPopulatorThreadGroup listPopulatorThreads = new ListPopulatorThreadGroup();

  /**
   * Resolves one camera and fills in the chooser item's text and icon, then updates any drop pane
   * that is showing that camera. The constructor registers the thread in listPopulatorThreads.
   */
  public class RetrieveListItemThread extends Thread {
    
    BOrd cameraOrd;
    BVideoMultistreamDragAndDropCamera cameraDragAndDropWidget;
    boolean running;

    public RetrieveListItemThread(BOrd cameraOrd,
                                  BVideoMultistreamDragAndDropCamera cameraDragAndDropWidget) {
      super("MultistreamViewer.RetrieveListItem");
      
      this.cameraOrd = cameraOrd;
      this.cameraDragAndDropWidget = cameraDragAndDropWidget;
      this.running = true;
      
      listPopulatorThreads.add(this);
    }

    public void pleaseStop() {
      running = false;
    }
    
    public void run() {
      try {
        // The loop body sets running to false in its finally block, so this runs at most once. The
        // condition only stops work that has not started yet.
        while (BVideoMultistreamViewer.this.isRunning() && running) {
          // The ord is resolved against the multistream outside the inner try, so a resolution
          // failure skips the error icon and ends the thread.
          BObject cameraObject = cameraOrd.get(videoPlaybackMultistream);
          try {
            String dragDropCameraDescription = getCameraDragAndDropDescription(cameraObject);
            cameraDragAndDropWidget.setText(dragDropCameraDescription);
            cameraDragAndDropWidget.setImage(getCameraDragAndDropImage(cameraObject));
            
            if (BVideoMultistreamViewer.this.isRunning() && running) {
              // running is cleared before the pane update; the finally block clears it again
              // either way.
              running = false;
              /**
               * Update the text in the video player description in the view pane (if the
               * camera is being viewed).
               */
              synchronized (BVideoMultistreamViewer.this.switcherSynchronizer) {
                if (BVideoMultistreamViewer.this.log.isLoggable(Level.FINE)) { BVideoMultistreamViewer.this.log
                  .fine(dragDropCameraDescription +
                        ":Entered synchronized(switcherSynhronizer) block"); }
                // Bindings may hold either the plain ord or the ord with "station:|" prepended, so
                // both forms are matched.
                BOrd stationCameraOrd = BOrd.make("station:|" + cameraOrd);
                if (BVideoMultistreamViewer.this.log.isLoggable(Level.FINE)) { BVideoMultistreamViewer.this.log
                  .fine(dragDropCameraDescription +
                        ":stationCameraOrd=" + stationCameraOrd + " cameraOrd=" + cameraOrd); }

                Array<BVideoMultistreamCameraDropPane> dropPanesInUse = getDropPanesInUse();
                BVideoMultistreamCameraDropPane dropPane = null;

                if (BVideoMultistreamViewer.this.log.isLoggable(Level.FINE)) { BVideoMultistreamViewer.this.log
                  .fine(dragDropCameraDescription + ":Preparing to iterate over drop panes in use."); }
                for (Iterator<BVideoMultistreamCameraDropPane> i = dropPanesInUse.iterator(); i.hasNext();) {
                  dropPane = i.next();

                  if (dropPane != null) {
                    BVideoStreamBinding binding = dropPane.findVideoPlayerBinding();
                    if (binding != null) {
                      BOrd bindingOrd = binding.getOrd();
                      if (bindingOrd != null &&
                          (bindingOrd.equals(cameraOrd) || bindingOrd.equals(stationCameraOrd))) {
                        BVideoPlayer videoPlayer = dropPane.findVideoPlayer();
                        videoPlayer.setCameraDescription(dragDropCameraDescription);
                      }
                    }

                  }
                }
              }
            }
            
          } catch (RuntimeException rte) {
            // Any runtime failure, including a camera that is not a BIVideoCamera, shows the error
            // icon and the "unavailable" description.
            cameraDragAndDropWidget.setImage(BImage.make(BIcon.make(BOrd.make("module://icons/x16/error.png"))));
            cameraDragAndDropWidget.setText(getDefaultCameraDragAndDropDescription(cameraObject, false));
            if (log.isLoggable(Level.FINE)) {
              log.log(Level.FINE, "Exception setting text of a list item.\n" +
                                  ">> Ord = " + cameraOrd + "\n" +
                                  ">> Exception = " + rte, rte);
            }
          } finally {
            running = false;
          }
        }
      } finally {
        if (BVideoMultistreamViewer.this.log.isLoggable(Level.FINE)) { BVideoMultistreamViewer.this.log.fine("List populator thread stopped. Ord = " +
                                                                                                             cameraOrd); }
      }
    }
  }  

  /**
   * Stops the threads and removes the items of a previous fill (one the loader thread retries)
   * first. It then adds one item and one thread per camera, naming the items camera0, camera1 and
   * so on.
   */
  protected void populateList(BOrdList camerasInStation, BGridPane cameraStackerGrid) throws InterruptedException {
    listPopulatorThreads.stopAll();
    for (int i = 0; cameraStackerGrid.get("camera" + i) != null; i++) cameraStackerGrid.remove("camera" + i);
    for (int i = 0; i < camerasInStation.size(); i++) {
      BOrd cameraOrd = camerasInStation.get(i);
      BObject cameraObject = cameraOrd.get(videoPlaybackMultistream);

      // Items are read-only when the user lacks admin write on the multistream.
      BVideoMultistreamDragAndDropCamera cameraDragAndDropWidget = new BVideoMultistreamDragAndDropCamera(!videoPlaybackMultistream.getPermissions(getCurrentContext()).hasAdminWrite());
      cameraDragAndDropWidget.setVideoCameraChooserList(videoCameraMultistreamChooserList);
      cameraDragAndDropWidget.setCameraOrd(cameraOrd);
      cameraDragAndDropWidget.setImage(SMALL_LOADING_ICON);
      cameraDragAndDropWidget.setText(getDefaultCameraDragAndDropDescription(cameraObject,
                                                                             true));
      cameraStackerGrid.add("camera" + i, cameraDragAndDropWidget);
      
      RetrieveListItemThread r = 
        new RetrieveListItemThread(cameraOrd, cameraDragAndDropWidget);
      r.start();
    }
  }
  
  protected void drawCameraChooserPane() {
    videoCameraMultistreamChooserList = new BVideoMultistreamCameraChooserList();
    
    cameraStackerGrid = new BGridPane(1);
    cameraStackerGrid.setValign(BValign.top);
    cameraStackerGrid.setHalign(BHalign.left);
    
    BFont labelFont = Theme.label().getBoldText();
    // Keeps the bold label font's name and size but passes style flag 5.
    labelFont = BFont.make(labelFont.getName(), labelFont.getSize(), 5);
    BLabel label = new BLabel(VideoDriverLexicon.LEX.getText("VideoMultistreamViewer.DraggableCameras"));
    label.setFont(labelFont);
    cameraStackerGrid.add("heading", label);

    videoCameraMultistreamChooserList.setContent(cameraStackerGrid);
    
    BBorderPane cameraStackerBorderPane = new BBorderPane(videoCameraMultistreamChooserList);
    
    BScrollPane cameraStackerScrollPane = new BScrollPane(cameraStackerBorderPane);
    cameraChooserPane = cameraStackerScrollPane;
  }

  protected void fillCameraChooserPane() {
    try {
      // Users without admin write get the camera list through an RPC to the station. The
      // `orElseThrow` turns a silent RPC failure into an exception, which is logged as SEVERE
      // below.
      if (!videoPlaybackMultistream.getPermissions(getCurrentContext())
        .hasAdminWrite()) {
        
        BOrdList camerasInStation = (BOrdList) FoxRpcUtil
          .doSilentRpc(videoPlaybackMultistream, "getAllCamerasUsingCacheRPC")
          .orElseThrow(() -> new BajaRuntimeException(
            "RPC failed for VideoPlaybackMultistream#getAllCamerasUsingCacheRPC"));
        
        populateList(camerasInStation, cameraStackerGrid);
      
      } else {
        BOrdList camerasInStation = videoPlaybackMultistream.getAllCamerasUsingCache();
        populateList(camerasInStation, cameraStackerGrid);
      }
    } catch (InterruptedException ie) {
      if (log.isLoggable(Level.FINE)) { log
        .fine("Interrupted while populating list"); }
    } catch (Exception e) {
      log.log(Level.SEVERE,
              "ERROR in reading the list of cameras, ",
              e);
      throw new BajaRuntimeException("Unable to read the list of cameras: " + e);
    }
  }
  
  /**
   * Builds a description for a camera that has not been resolved fully. A remote camera with a
   * known station gives "station / camera". Otherwise the component name is used, or the object
   * itself when it is not a component. The flag chooses the loading text or the
   * offline/unavailable text.
   */
  public static String getDefaultCameraDragAndDropDescription(Object cameraObject, boolean loadingOrResolving) {
    if (cameraObject instanceof BIRemoteVideoCamera) {
      
      // Attempt to sync the camera point, just in case it was recently resolved.
      BComponent cameraComponent = (BComponent)cameraObject; 
      try {
        // Leases the camera for 10000 ms at maximum depth and syncs its space. A failure is only
        // printed, and the description is still built.
        cameraComponent.lease(Integer.MAX_VALUE, 10000);
        cameraComponent.getComponentSpace().sync();
      } catch (Exception e) {
        System.out.println("Unable to sync camera: " + cameraObject);
      }
      
      BIRemoteVideoCamera remoteVideoCamera = (BIRemoteVideoCamera)cameraObject;
      BNiagaraStation niagaraStation = remoteVideoCamera.getNiagaraStation();
      if (niagaraStation != null) {
        String lexKey;
        if (loadingOrResolving) {
          lexKey = "MultistreamViewer.CameraList.RemoteCamera.Loading"; 
        } else {
          lexKey = "MultistreamViewer.CameraList.RemoteCamera.Offline";
        }
        return LEX.getText(lexKey, new Object[]{niagaraStation.getStationName(),
                                                cameraComponent.getDisplayName(null)});
      } else {
        if (log.isLoggable(Level.FINE)) { log
          .fine("Unable to resolve the BNiagaraStation for the BNiagaraCameraPoint"); }
      }
    }
    
    // Will display just the name of the camera
    Object arg0 = cameraObject;
    if (cameraObject instanceof BComponent) {
      BComponent cameraComponent = (BComponent)cameraObject;
      arg0 = cameraComponent.getName();
    }
    
    String lexKey;
    if (loadingOrResolving) {
      lexKey = "MultistreamViewer.CameraList.CameraDescription.Loading.Label"; 
    } else {
      lexKey = "MultistreamViewer.CameraList.CameraDescription.Unavailable.Label"; 
    }
    return VideoDriverLexicon.getLexString(lexKey, arg0);
  }  
  
  /**
   * Throws IllegalStateException for anything that is not a BIVideoCamera. The list thread relies
   * on this to show the error icon.
   */
  public static String getCameraDragAndDropDescription(BObject cameraObject) {
    if (cameraObject instanceof BIVideoCamera) {
      if (cameraObject instanceof BComponent) {
        BComponent cameraComponent = (BComponent)cameraObject; 
        try {
          cameraComponent.lease(Integer.MAX_VALUE, 10000);
          cameraComponent.getComponentSpace().sync();
        } catch (Exception e) {
          System.out.println("Unable to sync camera: " + cameraObject);
        }
      }
      BIVideoCamera videoCamera = (BIVideoCamera)cameraObject;
      return videoCamera.getCameraDescription();
      
    } else {
      throw new IllegalStateException("Unrecognized cameraObject: " + cameraObject +
                                      ". Expected it to be an instance of BIVideoCamera.");
    }
  }
  
  /**
   * A non-component camera gets the module's default camera icon.
   */
  public static BImage getCameraDragAndDropImage(BObject cameraObject) {
    BImage cameraDragAndDropImage;
    if (cameraObject instanceof BComponent) {
      BComponent cameraComponent = (BComponent)cameraObject;
      cameraDragAndDropImage = BImage.make(cameraComponent.getIcon());
    } else {
      cameraDragAndDropImage = DEFAULT_CAMERA_IMAGE;
    }
    return cameraDragAndDropImage;
  }  
  
  /**
   * Sentinel marking a layout slot whose ord did not resolve. It is compared by identity in
   * makeVideoPlayerDropPanes.
   */
  protected BIVideoCamera NO_CAMERA = new BNoCamera();

  protected BEdgePane mainLeftPane;
  protected SaveCommand save;
  protected RefreshCommand refresh;

  /**
   * Walks up from compInfo through its parent components until a component of the given class, or
   * a subclass, is found. Returns null at the top or when compInfo is null.
   */
  public static ComponentAndSlotPath resolveAncestorComponent(ComponentAndSlotPath compInfo,
                                                              Class<?> ancestorClass) {
    if (compInfo == null) {
      return null;
    }
    
    if (ancestorClass.isAssignableFrom(compInfo.component.getClass())) {
      return compInfo;
    }
    ComponentAndSlotPath parentInfo = resolveParentComponent(compInfo);
    return resolveAncestorComponent(parentInfo, ancestorClass);
  }

  /**
   * The same walk as above, but it matches the exact runtime class name, not subclasses.
   */
  public static ComponentAndSlotPath resolveAncestorComponent(ComponentAndSlotPath compInfo, 
                                                              String ancestorClassName) {
    if (compInfo == null) {
      return null;
    }
    
    if (ancestorClassName.equals(compInfo.component.getClass().getName())) {
      return compInfo;
    }
    ComponentAndSlotPath parentInfo = resolveParentComponent(compInfo);
    return resolveAncestorComponent(parentInfo, ancestorClassName);
  }
  
  /**
   * A tuple to keep track of: <br>
   * 1. A Niagara Component <br>
   * 2. The slot path to the {@link BComponent} <br>
   * 3. The Ord (slot path) to the {@link BComponent}
   */
  static class ComponentAndSlotPath {
    BComponent component;
    SlotPath sp;
    BOrd spOrd;

    ComponentAndSlotPath(BComponent component, SlotPath sp, BOrd spOrd) {
      this.component = component;
      this.sp = sp;
      this.spOrd = spOrd;
      // When no slot path is given, it is derived from the ord's slot query.
      if (sp == null) {
        this.sp = resolveSlotPath(component, spOrd);
      }
    }

    ComponentAndSlotPath(BComponent component, BOrd spOrd) {
      this(component, resolveSlotPath(component, spOrd), spOrd);
    }
    
  }
  
  private static SlotPath resolveSlotPath(BComponent root, BOrd rootSlotPathOrd) {
    OrdTarget target = rootSlotPathOrd.resolve(root);
    OrdQuery[] queries = target.getOrdQueries();
    String slotPathStr = null;
    for (int i = 0; i < queries.length && slotPathStr == null; i++) {
      if (queries[i].getScheme().equals("slot")) {
        slotPathStr = queries[i].getBody();
      }
    }
    // If the ord has no slot query, slotPathStr stays null and that null is passed to SlotPath.
    return new SlotPath(slotPathStr);
  }  

  /**
   * @param rootInfo component tuple
   * @return the ancestor component tuple above the root
   */
  protected static ComponentAndSlotPath resolveParentComponent(ComponentAndSlotPath rootInfo) {
    // Uses the first slot query in the ord. Without one there is no parent and null is returned.
    OrdTarget target = rootInfo.spOrd.resolve(rootInfo.component);
    OrdQuery[] queries = target.getOrdQueries();
    String slotPathStr = null;
    for (int i = 0; i < queries.length && slotPathStr == null; i++) {
      if (queries[i].getScheme().equals("slot")) {
        slotPathStr = queries[i].getBody();
      }
    }
    
    /*
     * Without a slot query in the ord there is no parent to resolve. Just return null.
     */
    if (slotPathStr != null) {
      
      // Climbs one slot level at a time, skipping parents that are not components, until it
      // reaches a component or the root.
      while (true) {
        SlotPath slotPath = new SlotPath(slotPathStr);
        SlotPath parentSlotPath = slotPath.getParent();
        if (parentSlotPath == null) {
          return null;
        }
        BOrd parentSlotPathOrd = BOrd.make("station:|" + parentSlotPath);
        BComplex parent = (BComplex) parentSlotPathOrd.get(rootInfo.component);
        if (parent == null) {
          return null;
        } else if (parent instanceof BComponent) {
          return new ComponentAndSlotPath((BComponent) parent, parentSlotPath, parentSlotPathOrd);
        } else {
          slotPathStr = parentSlotPath.toString();
        }
      }
    } else {
      return null;
    }
  }
  

  /**
   * Indexes the multistream devices and their associated cameras. Counts the number of cameras
   * per multistream device. If the number of cameras for an multistream device is greater than
   * one, then multistream streaming is utilized for that multistream device.
   * <p/>
   *
   * @param multistreamDvrsToCameras {@link Hashtable} used to look up all of the cameras for a
   *                                 specific multistream device.
   * @param camerasToMultistreamDvrs {@link Hashtable} used to look up the multistream device which
   *                                 a camera is associated.
   * @param allCameras               {@link javax.baja.nre.util.Array} containing the full set of
   *                                 cameras.
   * @param cameraOrds               {@link BOrd} array containing the list of cameras for the
   *                                 current Layout.
   */
  protected void indexMultistreamDvrsToCameras(Hashtable<BIVideoDvr, Array<BIVideoCamera>> multistreamDvrsToCameras,
                                               Hashtable<BIVideoCamera, BIVideoDvr> camerasToMultistreamDvrs,
                                               Array<BIVideoCamera> allCameras,
                                               BOrd[] cameraOrds) {
    // allCameras gets exactly one entry per ord, in ord order; an unresolved ord adds NO_CAMERA.
    // This keeps pane ids aligned with layout slots.
    for (int i = 0; i < cameraOrds.length; i++) {
      BIVideoCamera videoCamera = resolveVideoCameraOrd(cameraOrds[i]);
      if (videoCamera == null) {
        allCameras.add(NO_CAMERA);
      } else {
        allCameras.add(videoCamera);

        ComponentAndSlotPath cameraInfo = new ComponentAndSlotPath((BComponent) videoCamera,
                                                                   cameraOrds[i]);

        ComponentAndSlotPath videoDvrInfo =
          resolveAncestorComponent(cameraInfo, BIVideoDvr.class);
        // If no DVR is found above the camera, the network search starts from the camera itself.
        BIVideoDvr videoDvr = (videoDvrInfo == null) ? null : (BIVideoDvr) videoDvrInfo.component;
        
        ComponentAndSlotPath dvrNetInfo =
          resolveAncestorComponent((videoDvrInfo == null) ? cameraInfo : videoDvrInfo,
                                   BDeviceNetwork.class);
        ComponentAndSlotPath remoteVideoSourceInfo =
          resolveAncestorComponent(dvrNetInfo, "com.tridium.remoteVideo.BRemoteVideoSource");
        
        /*
         * Only a device that supports multistream operations and does not reside under a
         * BRemoteVideoSource is indexed; cameras of any other device render as stand-alone
         * cameras.
         */
        if (remoteVideoSourceInfo == null &&
            videoDvr != null && videoDvr.supportsMultistream()) {
          // A camera listed twice in the layout is added twice to its DVR's list, and that counts
          // toward the two-camera multistream threshold.
          Array<BIVideoCamera> camerasForThisDvr = multistreamDvrsToCameras.get(videoDvr);

          /*
           * camerasToMultistreamDvrs is used to determine if a camera belongs to a
           * multistream device and which multistream device that is.
           */
          camerasToMultistreamDvrs.put(videoCamera, videoDvr);

          if (camerasForThisDvr == null) {
            camerasForThisDvr = new Array<BIVideoCamera>(BIVideoCamera.class);
            camerasForThisDvr.add(videoCamera);
            multistreamDvrsToCameras.put(videoDvr, camerasForThisDvr);
          } else {
            camerasForThisDvr.add(videoCamera);
          }
        }
      }
    }
  }

  /**
   * Creates an empty drop pane.
   *
   * @param multistreamViewerId id associated to the pane.
   * @return {@link BVideoMultistreamCameraDropPane}
   */
  protected BVideoMultistreamCameraDropPane makeEmptyDropPane(int multistreamViewerId) {
    // The empty pane still carries a drop pane id, so a camera can be dragged into the slot.
    BVideoPlayer emptyVideoPlayer = new BVideoPlayer();
    BVideoMultistreamCameraDropPane dropPaneForNoCamera =
      new BVideoMultistreamCameraDropPane(multistreamViewerId);
    emptyVideoPlayer.setHostTransferWidget(dropPaneForNoCamera);

    BBorderPane insetPane = new BBorderPane(emptyVideoPlayer, BBorder.inset, BInsets.make(0.0));

    dropPaneForNoCamera.setContent(insetPane);

    // Placeholder binding without a camera ord
    emptyVideoPlayer.add("cameraBinding", new BVideoStreamBinding());
    return dropPaneForNoCamera;
  }


  /**
   * Maps the aspect ratio of the multistream device to an aspect ratio which the video player
   * can use. The multistream needs an option of inheriting the aspect ratio from the video camera
   * if the video camera is a stand-alone camera version (not multistream streaming).
   * <p/>
   *
   * @param multistreamAspectRatio aspect ratio of the multistream device
   * @return {@link BVideoAspectRatioEnum}
   */
  
  private static BVideoAspectRatioEnum mapMultistreamAspectRatioToAspectRatio
    (BVideoMultistreamAspectRatioEnum multistreamAspectRatio) {
    // Shifts the ordinal down by one. This assumes that ordinal 0 of the multistream enum is
    // inherit_from_camera and that the later ordinals match BVideoAspectRatioEnum in order; for
    // example, ordinal 2 becomes aspect ordinal 1.
    return BVideoAspectRatioEnum.make(multistreamAspectRatio.getOrdinal() - 1);
  }
  
  /**
   * Configures a video player from the settings chosen in the view and the preferences of
   * the video source.
   *  
   * @param videoPlayer {@link BVideoPlayer}
   * @param videoSource {@link BIVideoSource}
   * @throws CannotSaveException
   * @throws Exception
   */
  void configureVideoPlayerFromVideoSource(BVideoPlayer videoPlayer, BIVideoSource videoSource)
    throws CannotSaveException, Exception {
      // The settings come from the editors' current values, not from the saved multistream, so
      // unsaved choices apply right away.
      BVideoMultistreamAspectRatioEnum aspectRatio = (BVideoMultistreamAspectRatioEnum) aspectRatioFE
        .saveValue();
      // Only the inherit choice defers to the camera's preferred aspect ratio; any other choice
      // goes through the ordinal mapping.
      if (aspectRatio.equals(BVideoMultistreamAspectRatioEnum.inherit_from_camera)) {
        videoPlayer.setAspectRatio(videoSource.getPreferredAspectRatio());
      } else {
        videoPlayer.setAspectRatio(mapMultistreamAspectRatioToAspectRatio(aspectRatio));
      }
      videoPlayer.setBackgroundColor(BColor.black);
      videoPlayer
      .setCompression((BVideoCompressionEnum) compressionFE.saveValue());
      videoPlayer
      .setFrameRate((BVideoFrameRateEnum) frameRateFE.saveValue());
      videoPlayer
      .setResolution((BVideoResolutionEnum) resolutionFE.saveValue());
      videoPlayer.setVideoStreamFox(videoPlaybackMultistream.getVideoStreamFox());
     
      videoPlayer.setShowTimeIndex(videoSource.isTimestampPreferred());
    }

  /**
   * Creates a {@link BVideoPlayer} and its associated drop pane for the stand-alone
   * camera.
   *
   * @param standAloneCamera         {@link BIVideoCamera}
   * @param multistreamViewerId id associated to the camera.
   * @return {@link BVideoMultistreamCameraDropPane}
   */
  protected BVideoMultistreamCameraDropPane makeVideoCameraDropPaneForStandAloneCamera(BIVideoCamera standAloneCamera,
                                                                                       int multistreamViewerId) {
    BVideoPlayer videoPlayerForStandAloneCamera = new BVideoPlayer();
    videoPlayerForStandAloneCamera.setCameraDescription(
      getDefaultCameraDragAndDropDescription(standAloneCamera, 
                                             true));
    try {
      configureVideoPlayerFromVideoSource(videoPlayerForStandAloneCamera,
                                          (BIVideoSource) standAloneCamera);
    } catch (CannotSaveException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    BVideoMultistreamCameraDropPane dropPaneForCamera =
      new BVideoMultistreamCameraDropPane(multistreamViewerId);
    videoPlayerForStandAloneCamera.setHostTransferWidget(dropPaneForCamera);

    BBorderPane insetPane =
      new BBorderPane(videoPlayerForStandAloneCamera, BBorder.inset, BInsets.make(0.0));
    dropPaneForCamera.setContent(insetPane);
    // The binding is added after the pane is assembled, and its target is pushed in immediately so
    // that streaming can start.
    addVideoStreamBinding(videoPlayerForStandAloneCamera, standAloneCamera);
    return dropPaneForCamera;
  }

  /**
   * {@link BVideoMultistreamViewer#makeVideoPlayerDropPanes(BOrd[])}
   * will iterate through a list of cameras. When it encounters a multistream device, it will
   * call this method to determine if a multistream pane should be created for the multistream
   * device. In addition, this method will also create the {@link BVideoMultistreamBinding}
   * which maps to the multistream device. Note: we will only create the multistream pane once.
   * <p/>
   *
   * @param multistreamDvrsToMultistreamPanes          passed in parameter that will have a
   *                                                   multistream pane for the multistream device
   *                                                   if it does not exist.
   * @param multistreamPanesToMultistreamBindings      passed in parameter that will contain the
   *                                                   {@link BVideoMultistreamBinding}
   *                                                   for a multistream pane.
   * @param multistreamVideoDvr                        {@link BIVideoDvr}
   */
  protected void maybeMakeMultistreamPane(Hashtable<BIVideoDvr,
    BVideoMultistreamPaneForView> multistreamDvrsToMultistreamPanes,
                                          Hashtable<BVideoMultistreamPaneForView,
                                            BVideoMultistreamBinding> multistreamPanesToMultistreamBindings,
                                          BIVideoDvr multistreamVideoDvr) {
    BVideoMultistreamPaneForView multistreamPaneForDvr =
      multistreamDvrsToMultistreamPanes.get(multistreamVideoDvr);
    // One pane and one binding are made per DVR; later cameras of the same DVR reuse them.
    if (multistreamPaneForDvr == null) {
      BVideoMultistreamBinding msBinding = new BVideoMultistreamBinding();
      // The binding points at the DVR, not at a camera.
      msBinding.setOrd(((BComponent) multistreamVideoDvr).getSlotPathOrd());
      multistreamPaneForDvr = makeMultistreamPane(multistreamVideoDvr);
      multistreamPanesToMultistreamBindings.put(multistreamPaneForDvr, msBinding);
      multistreamDvrsToMultistreamPanes.put(multistreamVideoDvr, multistreamPaneForDvr);
    }
  }

  /**
   * Creates a multistream pane and sets some of the settings for that multistream pane.
   * Based on the layout configured by the user, the multistream device settings get configured.
   * <p/>
   *
   * @param multistreamVideoDvr {@link BIVideoDvr}
   * @return {@link BVideoMultistreamPaneForView}
   */
  BVideoMultistreamPaneForView makeMultistreamPane(BIVideoDvr multistreamVideoDvr) {
    // Editor errors are only printed, so the pane may keep default stream settings.
    BVideoMultistreamPaneForView multistreamPaneForDvr = new BVideoMultistreamPaneForView();
    try {
      multistreamPaneForDvr.setCompression((BVideoCompressionEnum) compressionFE.saveValue());
      multistreamPaneForDvr.setFrameRate((BVideoFrameRateEnum) frameRateFE.saveValue());
      multistreamPaneForDvr.setResolution((BVideoResolutionEnum) resolutionFE.saveValue());
      multistreamPaneForDvr.setVideoStreamFox(videoPlaybackMultistream.getVideoStreamFox());
    } catch (CannotSaveException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The multistream pane itself starts hidden.
    multistreamPaneForDvr.setVisible(false);
    return multistreamPaneForDvr;
  }
  
  /**
   * Creates a camera drop pane for a camera which is part of a multistream device
   * streaming cameras.
   *
   * @param dvrToPaneHash           Indexes the multistream device to its multistream pane.
   * @param panToPlayHash           Indexes the multistream pane to its list of video players
   *                                for the associated cameras.
   * @param multistreamDvr                     {@link BIVideoDvr}
   * @param nextCamera              {@link BIVideoCamera} an iterative element of the cameras
   *                                handled by the
   *                                {@link BVideoMultistreamViewer#makeVideoPlayerDropPanes(BOrd[])}
   *                                method
   * @param multistreamViewerId     id associated to the camera.
   * @return {@link BVideoMultistreamCameraDropPane}
   */
  protected BVideoMultistreamCameraDropPane makeVideoCameraDropPaneForMultistreamStreamCamera(Hashtable<BIVideoDvr,
    BVideoMultistreamPaneForView> dvrToPaneHash,
                                                                                              Hashtable<BVideoMultistreamPaneForView,
                                                                                                Array<BVideoPlayer>> panToPlayHash,
                                                                                              BIVideoDvr multistreamDvr,
                                                                                              BIVideoCamera nextCamera,
                                                                                              int multistreamViewerId) {

    BVideoPlayer videoPlayer = new BVideoPlayer();
    videoPlayer.setCameraDescription(nextCamera.getCameraDescription());
    try {
      configureVideoPlayerFromVideoSource(videoPlayer, (BIVideoSource) nextCamera);
    } catch (CannotSaveException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // maybeMakeMultistreamPane must have run for this DVR first, or the pane key is null and
    // Hashtable.get throws.
    BVideoMultistreamPaneForView multistreamPane = dvrToPaneHash.get(multistreamDvr);
    Array<BVideoPlayer> videoPlayersForMultistreamPane = panToPlayHash.get(multistreamPane);

    if (videoPlayersForMultistreamPane == null) {
      videoPlayersForMultistreamPane = new Array<BVideoPlayer>(BVideoPlayer.class);
      panToPlayHash.put(multistreamPane, videoPlayersForMultistreamPane);
    }

    videoPlayersForMultistreamPane.add(videoPlayer);

    videoPlayer.setMultistreamPaneForView(multistreamPane);
    BVideoMultistreamCameraDropPane dropPaneForCamera =
      new BVideoMultistreamCameraDropPane(multistreamViewerId);
    videoPlayer.setHostTransferWidget(dropPaneForCamera);

    BVideoStreamBinding videoPlayerBinding = new BVideoStreamBinding();
    // This binding gets only the ord and, unlike the stand-alone path, no resolved target.
    // Streaming for this camera is driven through the shared multistream pane.
    videoPlayerBinding.setOrd(((BComponent) nextCamera).getSlotPathOrd());
    videoPlayer.add("cameraBinding", videoPlayerBinding);

    BBorderPane insetPane = new BBorderPane(videoPlayer, BBorder.inset, BInsets.make(0.0));
    
    dropPaneForCamera.setContent(insetPane);

    return dropPaneForCamera;
  }

  /**
   * Determines if the camera is a stand-alone camera or not. The way we determine this is base
   * on the number of cameras that is configured for the multistream device.
   * <p/>
   *
   * @param multistreamDvrsToCameras
   * @param nextCamera
   * @param multistreamDvr
   * @return true if it is a stand-alone camera; otherwise false
   */
  protected boolean isStandAloneCamera(Hashtable<BIVideoDvr, Array<BIVideoCamera>> multistreamDvrsToCameras,
                                       BIVideoCamera nextCamera,
                                       BIVideoDvr multistreamDvr) {
    // A camera without a DVR in the index, meaning no multistream-capable DVR was found, is
    // stand-alone.
    if (multistreamDvr == null) {
      return true;
    }
    Array<BIVideoCamera> camerasForMultistreamDvr = multistreamDvrsToCameras.get(multistreamDvr);
    // A multistream DVR with only one camera in this layout streams that camera on its own. Two or
    // more cameras on the same DVR share a stream.
    return camerasForMultistreamDvr.size() < 2;
  }

  /**
   * Gets an array of {@link BIVideoPlayer} associated with a multistream pane
   * <br>
   * <p/>
   *
   * @param multistreamPane   {@link BVideoMultistreamPaneForView}
   * @param multistreamPanesToVideoPlayers {@link Hashtable} which indexes a
   *                                       multistream pane to an {@link Array} of
   *                                       {@link BVideoPlayer}.
   * @return an array of {@link BIVideoPlayer} objects.
   */
  protected BIVideoPlayer[] getVideoPlayersToMultistreamPane(BVideoMultistreamPaneForView multistreamPane,
                                                             Hashtable<BVideoMultistreamPaneForView,
                                                               Array<BVideoPlayer>> multistreamPanesToVideoPlayers) {

    // trim gives an array of exactly the collected players, which is then copied into the
    // interface-typed array.
    BVideoPlayer[] videoPlayersForMultistreamPane = multistreamPanesToVideoPlayers.get(multistreamPane)
      .trim();
    BIVideoPlayer[] biVideoPlayers = new BIVideoPlayer[videoPlayersForMultistreamPane.length];
    System.arraycopy(videoPlayersForMultistreamPane, 0,
                     biVideoPlayers, 0, videoPlayersForMultistreamPane.length);
    return biVideoPlayers;
  }


  /**
   * Builds up a collection of multistream devices, stand-alone cameras, and multistream device
   * streaming cameras. The multistream devices may be found anywhere in the station (as long as
   * the ORD to the camera is resolvable).
   * <p/>
   *
   * @param cameraOrds {@link BOrd} array of the cameras for the current layout
   * @return {@link Array} of {@link BVideoMultistreamCameraDropPane} and possibly
   *         {@link BVideoMultistreamPaneForView}, followed by a {@link Hashtable}
   */
  protected Array<?> makeVideoPlayerDropPanes(BOrd[] cameraOrds) {

    // Holds all of the cameras by the multistream device that they are configured under.
    Hashtable<BIVideoDvr, Array<BIVideoCamera>> multistreamDvrsToCameras =
      new Hashtable<BIVideoDvr, Array<BIVideoCamera>>(cameraOrds.length);
    
    // Looks up the multistream device which a camera is associated.
    Hashtable<BIVideoCamera, BIVideoDvr> camerasToMultistreamDvrs =
      new Hashtable<BIVideoCamera, BIVideoDvr>(cameraOrds.length);
    // Filled in layout order; the index of a camera here becomes its drop pane id.
    Array<BIVideoCamera> allCameras = new Array<BIVideoCamera>(BIVideoCamera.class);

    /**
     * Index the multistream devices into the 2 hash tables and an array.
     */
    indexMultistreamDvrsToCameras(multistreamDvrsToCameras, camerasToMultistreamDvrs,
                                  allCameras, cameraOrds);

    Array<BVideoMultistreamCameraDropPane> videoPlayerDropPanes =
      new Array<BVideoMultistreamCameraDropPane>(BVideoMultistreamCameraDropPane.class);

    /**
     * Look-up table to find the multistream pane associated with a multistream device.
     */
    Hashtable<BIVideoDvr, BVideoMultistreamPaneForView> multistreamDvrsToMultistreamPanes =
      new Hashtable<BIVideoDvr, BVideoMultistreamPaneForView>(multistreamDvrsToCameras.size());

    /*
     * Look-up table to find video players associated with the multistream pane. It only holds
     * the multistream panes whose cameras use multistream streaming.
     */
    Hashtable<BVideoMultistreamPaneForView, Array<BVideoPlayer>> multistreamPanesToVideoPlayers =
      new Hashtable<BVideoMultistreamPaneForView, Array<BVideoPlayer>>();

    /*
     * Used to look-up multistream binding for multistream pane. Also used to populate the
     * multistream pane with the binding object.
     */
    Hashtable<BVideoMultistreamPaneForView,
      BVideoMultistreamBinding> multistreamPanesToMultistreamBindings = new Hashtable<BVideoMultistreamPaneForView,
      BVideoMultistreamBinding>();

    /*
     * Walks the cameras of the layout; each camera gets the next pane id.
     */
    Iterator<BIVideoCamera> iterateAllCameras = allCameras.iterator();
    // Ids count up in layout order and match the index into the layout's pane properties.
    int multistreamViewerId = 0;

    while (iterateAllCameras.hasNext()) {

      BIVideoCamera nextCamera = iterateAllCameras.next();
      BVideoMultistreamCameraDropPane dropPaneForCamera;
      if (nextCamera == NO_CAMERA) {
        dropPaneForCamera = makeEmptyDropPane(multistreamViewerId++);
      } else {

        BIVideoDvr multistreamDvr = camerasToMultistreamDvrs.get(nextCamera);

        /*
         * Determine if the camera is a stand-alone or multistream streaming camera -->
         * configure the video players to use the proper streaming method.
         */
        boolean isStandAloneCamera = isStandAloneCamera(multistreamDvrsToCameras, nextCamera,
                                                        multistreamDvr);
        if (isStandAloneCamera) {
          dropPaneForCamera =
            makeVideoCameraDropPaneForStandAloneCamera(nextCamera,
                                                       multistreamViewerId++);
        } else {
          /*
           * Create the multistream pane and multistream binding -- only if the multistream
           * streaming camera belongs to a new multistream device (in order to prevent from
           * creating a multistream pane for every multistream streaming camera).
           */
          maybeMakeMultistreamPane(multistreamDvrsToMultistreamPanes,
                                   multistreamPanesToMultistreamBindings, multistreamDvr);
          dropPaneForCamera =
            makeVideoCameraDropPaneForMultistreamStreamCamera(multistreamDvrsToMultistreamPanes,
                                                              multistreamPanesToVideoPlayers,
                                                              multistreamDvr,
                                                              nextCamera,
                                                              multistreamViewerId++);
        }
      }
      videoPlayerDropPanes.add(dropPaneForCamera);
    }

    /*
     * This object will eventually be populated with multistream panes (if there are multistream
     * devices) video camera drop panes, and a hashtable to store the multistream bindings.
     */
    Array<Object> retVal = new Array<Object>(Object.class);

    /*
     * The multistream panes that have video players.
     */
    Enumeration<BVideoMultistreamPaneForView> multistreamPanes = multistreamPanesToVideoPlayers
      .keys();

    /*
     * Iterate through the multistream panes and set up the video players which
     * were created for cameras that belong to the multistream device. Also add it to the
     * array to be returned to the switchVideoLayout() method.
     */
    while (multistreamPanes.hasMoreElements()) {

      BVideoMultistreamPaneForView multistreamPane = multistreamPanes.nextElement();
      BIVideoPlayer[] biVideoPlayers =
        getVideoPlayersToMultistreamPane(multistreamPane, multistreamPanesToVideoPlayers);
      multistreamPane.setVideoPlayersForView(biVideoPlayers);

      retVal.add(multistreamPane);
    }

    /*
     * Add the video camera drop panes to the returned object.
     */
    retVal.addAll(videoPlayerDropPanes);
    // The bindings table must be the last element, because switchVideoLayout pops it off before
    // walking the panes.
    retVal.add(multistreamPanesToMultistreamBindings);

    // Return the array object -- note we are using polymorphism to pass around objects
    return retVal;
  }

  /**
   * returns an indexed table that maps multistream panes to multistream bindings.
   * <p/>
   * @return {@link Hashtable} containing references to {@link BVideoMultistreamPaneForView}
   *         and their {@link BVideoMultistreamBinding}.
   */
  public Hashtable<BVideoMultistreamPaneForView, BVideoMultistreamBinding> getMultistreamPanesAndTheirBindings() {
    // Returns the live table. The lock only orders the read against a layout switch; callers still
    // share the table.
    synchronized (switcherSynchronizer) {
      return multistreamPanesToMultistreamBindings;
    }
  }

  /**
   * Used by drag and drop widget.
   * <p/>
   *
   * @return array of {@link BVideoMultistreamDragAndDropCamera} objects
   */
  public BVideoMultistreamDragAndDropCamera[] getDragAndDropItems() {
    return (BVideoMultistreamDragAndDropCamera[]) cameraStackerGrid.getChildren(BVideoMultistreamDragAndDropCamera.class);
  }

  /**
   * {@link Array} of panes which are used to drop the draggable camera items into them.
   * <p/>
   *
   * @return {@link Array} of {@link BVideoMultistreamCameraDropPane} objects
   */
  public Array<BVideoMultistreamCameraDropPane> getDropPanesInUse() {
    // Returns the live array, which a layout switch may replace after the lock is released.
    synchronized (switcherSynchronizer) {
      return dropPanesInUse;
    }
  }

  /**
   * Prepares to switch video layouts. Gets all of the panes for a layout, as well as the cameras
   * which will be populated into the view pane.
   */
  public void doSwitchVideoLayout() {
    // Any failure is rethrown as a BajaRuntimeException, and the loader thread treats that as a
    // retry.
    try {
      BVideoMultistreamLayoutTypesEnum multistreamLayout = (BVideoMultistreamLayoutTypesEnum)
        videoLayoutChooserFE.saveValue();

      BPane newLayoutPane = getNewVideoMultistreamPaneForLayout(multistreamLayout);
      BOrd[] newCameraOrds = getNewVideoCameraOrdsForLayout(multistreamLayout);
      Property[] newLayoutPaneProperties = getNewVideoMultistreamPanePropertiesLayout(
        multistreamLayout);

      switchVideoLayout(newLayoutPane, newCameraOrds, newLayoutPaneProperties);

    } catch (Exception e) {
      // Only the exception's text is kept; the cause is not chained.
      throw new BajaRuntimeException("Unable to switch layout: " + e);
    }
  }

  /**
   * Returns the layout pane which is displayed while the view is loading. Each pane of the
   * current layout shows a loading indicator; no video is shown.
   * <p/>
   *
   * @return {@link BPane} containing panes for placement in the view.
   */
  public BPane getDefaultLayoutPane() {
    try {
      
      BVideoMultistreamLayoutTypesEnum multistreamLayout = (BVideoMultistreamLayoutTypesEnum)
        videoLayoutChooserFE.saveValue();

      BPane layoutPane = getNewVideoMultistreamPaneForLayout(multistreamLayout);
      Property[] videoPlayerProperties = getNewVideoMultistreamPanePropertiesLayout(
        multistreamLayout);

      // Each slot gets a layer pane with a blank player under a loading label, so the layout shows
      // its final shape before any camera resolves.
      for (int i = 0; i < videoPlayerProperties.length; i++) {

        BVideoLayerPane layerPane = new BVideoLayerPane();

        /*
         * Add a dummy video player beneath the loading indicator.
         */
        layerPane.add("dummyVideoPlayer",
                      new BBorderPane(new BVideoPlayer(), BBorder.inset, BInsets.NULL));
        BEdgePane loadingPane = new BEdgePane();
        BLabel loadingLabel = new BLabel(
          BImage.make(LEX.getText("VideoMultistreamViewer.Loading.Icon")),
          LEX.getText("VideoMultistreamViewer.Loading.Label"));
        loadingLabel.setFont(Theme.label().getLargeBoldFont());
        loadingPane.setCenter(loadingLabel);
        layerPane.add("loadingPane", loadingPane);
        layoutPane.set(videoPlayerProperties[i], layerPane);
      }

      return layoutPane;

    } catch (Exception e) {
      throw new BajaRuntimeException("Unable to switch layout: " + e);
    }
  }


  /**
   * Switches the layout of the view pane and populates it with appropriate objects. Will resolve
   * the BOrds and if successful assigns the slot path to the binding.
   * <p/>
   *
   * @param layoutPane           {@link BPane} containing panes for placement in the view.
   * @param cameraOrds           array of {@link BOrd} objects
   * @param paneWidgetProperties {@link Property} containing reference the panes used in
   *                             the<code>layoutPane</code>
   */
  protected void switchVideoLayout(BPane layoutPane,
                                   BOrd[] cameraOrds,
                                   Property[] paneWidgetProperties) {
    if (log.isLoggable(Level.FINE)) { log.fine("switchVideoLayout"); }
    // The whole rebuild runs under switcherSynchronizer, so the list threads never see a
    // half-built drop pane list.
    synchronized (switcherSynchronizer) {
      doSetModified();
      BWidget[] childWidgets = getChildWidgets();
      
      /**
       * Clean up the unneeded multistream pane.
       */
      for (int i = 0; i < childWidgets.length; i++) {
        // Only dynamic multistream panes added by an earlier switch are removed; multistream panes
        // that are frozen properties of the view are kept.
        if (childWidgets[i] instanceof BVideoMultistreamPaneForView &&
            childWidgets[i].getPropertyInParent().isDynamic()) {
          remove(childWidgets[i]);
        }
      }
      
      Array<?> miscellaneousObjects = makeVideoPlayerDropPanes(cameraOrds);
         
      // The cast matches the contract of makeVideoPlayerDropPanes, which puts the bindings table
      // last.
      multistreamPanesToMultistreamBindings = (Hashtable<BVideoMultistreamPaneForView, BVideoMultistreamBinding>)
        miscellaneousObjects.pop();
      
      dropPanesInUse = new Array<BVideoMultistreamCameraDropPane>(BVideoMultistreamCameraDropPane.class);
      
      Iterator<?> i = miscellaneousObjects.iterator();
      int playerIndex = 0;
      while (i.hasNext()) {
        
        Object next = i.next();

        /*
         * Each camera drop pane takes the next pane slot of the layout; multistream panes
         * are added to the view itself.
         */
        if (next instanceof BVideoMultistreamCameraDropPane) {
          // There is one pane property per camera ord, so more drop panes than properties breaks
          // that contract and the switch is aborted.
          if (playerIndex < paneWidgetProperties.length) {
            BVideoMultistreamCameraDropPane nextDropPane = (BVideoMultistreamCameraDropPane) next;
            if (log.isLoggable(Level.FINE)) { log
              .fine("Adding drop pane: " + nextDropPane.hashCode()); }
            dropPanesInUse.add(nextDropPane);
            layoutPane.set(paneWidgetProperties[playerIndex], nextDropPane);
            playerIndex++;
          } else {
            throw new IllegalStateException("Too many drop panes for video layout.");
          }
        } else if (next instanceof BVideoMultistreamPaneForView) {
          // The name ends in "?", which asks the component model to make the dynamic slot name
          // unique, so several DVR panes can be added.
          add("multistreamPaneForView?", (BVideoMultistreamPaneForView) next);
        } else {
          throw new IllegalStateException("Unsupported array object class: " + next.getClass());
        }
      }
      
      viewingPane.setCenter(layoutPane);

      Enumeration<BVideoMultistreamPaneForView> multistreamPanes =
        multistreamPanesToMultistreamBindings.keys();
      if (log.isLoggable(Level.FINE)) { log.fine("Initiate video streams"); }
      while (multistreamPanes.hasMoreElements()) {
        BVideoMultistreamPaneForView pane = multistreamPanes.nextElement();
        BVideoMultistreamBinding msBinding = multistreamPanesToMultistreamBindings.get(pane);
        // Bindings are attached after the layout is shown. Adding the binding is what starts the
        // shared stream.
        pane.add(MULTISTREAM_VIDEO_BINDING_PROP, msBinding);
      }
      
      // Ensures that the status bar displays accurate information.
      updateVideoPaneStatusBarDescriptions();
    }
  }

  /**
   * Gets a new pane based on the layout that the user selected in the view.
   * <p/>
   *
   * @param multistreamLayout {@link BVideoMultistreamLayoutTypesEnum}
   * @return {@link BPane} for the layout
   */
  protected BPane getNewVideoMultistreamPaneForLayout(BVideoMultistreamLayoutTypesEnum multistreamLayout) {
    if (multistreamLayout == BVideoMultistreamLayoutTypesEnum.oneVideoPlayer) {
      return new BEdgePane();
    } else if (multistreamLayout == BVideoMultistreamLayoutTypesEnum.twoSmallOneLarge) {
      return new BVideoMultistreamTwoSmallOneLargePane();
    } else if (multistreamLayout == BVideoMultistreamLayoutTypesEnum.pictureInPictureLowerLeft) {
      return new BVideoMultistreamPictureInPictureLowerLeftPane();
    } else if (multistreamLayout == BVideoMultistreamLayoutTypesEnum.grid2x2) {
      return new BVideoMultistreamGrid2x2Pane();      
    } else if (multistreamLayout == BVideoMultistreamLayoutTypesEnum.grid3x3) {
      return new BVideoMultistreamGrid3x3Pane();      
    }
    throw new BajaRuntimeException("Unsupported Layout: " + multistreamLayout);
  }

  /**
   * Gets the camera {@link BOrd} based on the layout that the user selected in the view.
   * <p/>
   *
   * @param multistreamLayout {@link BVideoMultistreamLayoutTypesEnum}
   * @return array of {@link BOrd} objects
   */
  protected BOrd[] getNewVideoCameraOrdsForLayout(BVideoMultistreamLayoutTypesEnum multistreamLayout) {
    // The number of ords returned must equal the number of pane properties for the same layout,
    // because drop panes are matched to properties by position.
    if (multistreamLayout == BVideoMultistreamLayoutTypesEnum.oneVideoPlayer) {
      return new BOrd[]{multistreamViewerCameraOrds[0]};
    } else if (multistreamLayout == BVideoMultistreamLayoutTypesEnum.twoSmallOneLarge) {
      return new BOrd[]{multistreamViewerCameraOrds[0],
                       multistreamViewerCameraOrds[1],
                       multistreamViewerCameraOrds[2]};
    } else if (multistreamLayout == BVideoMultistreamLayoutTypesEnum.pictureInPictureLowerLeft) {
      return new BOrd[]{multistreamViewerCameraOrds[0], multistreamViewerCameraOrds[1]};
    } else if (multistreamLayout == BVideoMultistreamLayoutTypesEnum.grid2x2) {
      return new BOrd[]{multistreamViewerCameraOrds[0], multistreamViewerCameraOrds[1],
                        multistreamViewerCameraOrds[2], multistreamViewerCameraOrds[3]};      
    } else if (multistreamLayout == BVideoMultistreamLayoutTypesEnum.grid3x3) {
      return new BOrd[]{multistreamViewerCameraOrds[0], multistreamViewerCameraOrds[1],
                        multistreamViewerCameraOrds[2], multistreamViewerCameraOrds[3],
                        multistreamViewerCameraOrds[4], multistreamViewerCameraOrds[5],
                        multistreamViewerCameraOrds[6], multistreamViewerCameraOrds[7],
                        multistreamViewerCameraOrds[8]};      
    }
    throw new BajaRuntimeException("Unsupported Layout: " + multistreamLayout);
  }

  /**
   * Gets the {@link Property} information associated with the components slots of the new layout.
   * for the multistream view.
   * <p/>
   *
   * @param multistreamLayout {@link BVideoMultistreamLayoutTypesEnum}
   * @return {@link Property} associated with the component slots
   */
  protected Property[] getNewVideoMultistreamPanePropertiesLayout(BVideoMultistreamLayoutTypesEnum multistreamLayout) {
    // Order matters: the entry at index i receives the camera from slot i, so bigOne always shows
    // camera 1.
    if (multistreamLayout == BVideoMultistreamLayoutTypesEnum.oneVideoPlayer) {
      return new Property[]{BEdgePane.center};
    } else if (multistreamLayout == BVideoMultistreamLayoutTypesEnum.twoSmallOneLarge) {
      return new Property[]{
                           BVideoMultistreamTwoSmallOneLargePane.bigOne,
                           BVideoMultistreamTwoSmallOneLargePane.topLeft,
                           BVideoMultistreamTwoSmallOneLargePane.topRight};
    } else if (multistreamLayout == BVideoMultistreamLayoutTypesEnum.pictureInPictureLowerLeft) {
      return new Property[]{
        BVideoMultistreamPictureInPictureLowerLeftPane.bigOne,
        BVideoMultistreamPictureInPictureLowerLeftPane.littleOne};
      
    } else if (multistreamLayout == BVideoMultistreamLayoutTypesEnum.grid2x2) {
      return new Property[]{
        BVideoMultistreamGrid2x2Pane.row1Col1,
        BVideoMultistreamGrid2x2Pane.row1Col2,
        BVideoMultistreamGrid2x2Pane.row2Col1,
        BVideoMultistreamGrid2x2Pane.row2Col2};
    } else if (multistreamLayout == BVideoMultistreamLayoutTypesEnum.grid3x3) {
      return new Property[]{
        BVideoMultistreamGrid3x3Pane.row1Col1,
        BVideoMultistreamGrid3x3Pane.row1Col2,
        BVideoMultistreamGrid3x3Pane.row1Col3,
        BVideoMultistreamGrid3x3Pane.row2Col1,
        BVideoMultistreamGrid3x3Pane.row2Col2,
        BVideoMultistreamGrid3x3Pane.row2Col3,
        BVideoMultistreamGrid3x3Pane.row3Col1,
        BVideoMultistreamGrid3x3Pane.row3Col2,
        BVideoMultistreamGrid3x3Pane.row3Col3
        };
    }
    throw new BajaRuntimeException("Unsupported Layout: " + multistreamLayout);
  }

  /**
   * Tries to resolve the {@link BIVideoCamera} from the supplied {@link BOrd}
   * using the {@link BVideoPlaybackMultistream} as base. <br>
   * <p/>
   *
   * @param videoCameraStationOrd relative {@link BOrd} which uses the
   *                              {@link BVideoPlaybackMultistream} as a base; prepends
   *                              "station:|" to <code>videoCameraStationOrd</code> if
   *                              absent
   * @return the resolved {@link BIVideoCamera}; otherwise return null if unresolvable
   */
  private BIVideoCamera resolveVideoCameraOrd(BOrd videoCameraStationOrd) {
    // Relative ords get "station:|" prepended. Any failure, including a component that is not a
    // camera, yields null, which the caller turns into NO_CAMERA.
    if (!videoCameraStationOrd.toString().startsWith("station:|")) {
      videoCameraStationOrd = BOrd.make("station:|" + videoCameraStationOrd.toString());
    }
    BIVideoCamera videoCamera;
    try {
      videoCamera = (BIVideoCamera) videoCameraStationOrd.get(videoPlaybackMultistream);
    } catch (Exception e) {
      videoCamera = null;
    }
    return videoCamera;
  }

  /**
   * Makes the video stream binding, assigns the station ord of the camera to the binding,
   * adds it to the video player and passes the resolved target to the binding.
   * <p/>
   *
   * @param videoPlayer {@link BVideoPlayer}
   * @param videoCamera {@link BIVideoCamera}
   */
  protected void addVideoStreamBinding(BVideoPlayer videoPlayer,
                                       BIVideoCamera videoCamera) {
    BComponent videoCameraComponent = (BComponent) videoCamera;
    BVideoStreamBinding videoStreamBinding = new BVideoStreamBinding();
    BOrd videoCameraStationOrd = videoCameraComponent.getSlotPathOrd();
    if (!videoCameraStationOrd.toString().startsWith("station:|")) {
      videoCameraStationOrd = BOrd.make("station:|" + videoCameraStationOrd.toString());
    }
    videoStreamBinding.setOrd(videoCameraStationOrd);
    videoPlayer.add("cameraBinding", videoStreamBinding);

    OrdTarget bindingTarget = videoCameraStationOrd.resolve(videoCameraComponent);
    // Framework call 303 hands the resolved target to the binding.
    videoStreamBinding.fw(303, bindingTarget, null, null, null);
  }

  /**
   * @return the {@link com.tridium.videoDriver.camera.BVideoPlaybackMultistream} loaded in the view
   */
  public BVideoPlaybackMultistream getVideoPlaybackMultistream() {
		return videoPlaybackMultistream;
	}

  /**
   * Update the descriptions corresponding to each dragable item so that they will appear
   * correctly in the status bars of the their corresponding drop panes.
   */
  public void updateVideoPaneStatusBarDescriptions() {
    BVideoMultistreamDragAndDropCamera[] dragDropItems = getDragAndDropItems();
    for (int i = 0; i < dragDropItems.length; i++) {
      updateDescriptionCorrespondingViewPane(dragDropItems[i]);
    }
  }  

  /**
   * Copies a chooser item's text onto every drop pane whose binding matches the item's camera in
   * either ord form.
   */
  public void updateDescriptionCorrespondingViewPane(BVideoMultistreamDragAndDropCamera dragDropItem) {
    String dragDropCameraDescription = dragDropItem.getText();
    BOrd cameraOrd = dragDropItem.getCameraOrd();
    if (log.isLoggable(Level.FINE)) { log
      .fine("UD:" + dragDropCameraDescription +
            ":Updating corresponding view pane description (if camera being viewed)"); }
    /**
     * Update the text in the video player description in the view pane (if the
     * camera is being viewed).
     */
    
    BOrd stationCameraOrd = BOrd.make("station:|" + cameraOrd);
    if (log.isLoggable(Level.FINE)) { log
      .fine("UD:" + dragDropCameraDescription +
            ":stationCameraOrd=" + stationCameraOrd + " cameraOrd=" + cameraOrd); }

    Array<BVideoMultistreamCameraDropPane> dropPanesInUse = getDropPanesInUse();
    BVideoMultistreamCameraDropPane dropPane = null;

    if (log.isLoggable(Level.FINE)) { log
      .fine("UD:" + dragDropCameraDescription +
            ":Preparing to iterate over drop panes in use."); }
    for (Iterator<BVideoMultistreamCameraDropPane> i = dropPanesInUse.iterator(); i.hasNext();) {
      dropPane = i.next();

      if (dropPane != null) {
        BVideoStreamBinding binding = dropPane.findVideoPlayerBinding();
        if (binding != null) {
          BOrd bindingOrd = binding.getOrd();
          if (bindingOrd != null &&
              (bindingOrd.equals(cameraOrd) || bindingOrd.equals(stationCameraOrd))) {
            BVideoPlayer videoPlayer = dropPane.findVideoPlayer();
            videoPlayer.setCameraDescription(dragDropCameraDescription);
            if (log.isLoggable(Level.FINE)) { log.fine("UD:" + dragDropCameraDescription + ":Updated description"); }
          }
        }
      }
    }
  }
    
  /**
   * Called when the enableSave action fires, which is linked from pluginModified in the
   * constructor.
   */
  public void doEnableSave() { 
    save.setEnabled(true);
  }
  
  public class SaveCommand extends Command {
    SaveCommand() {
      super(BVideoMultistreamViewer.this, UiLexicon.bajaui().module, "commands.save");
    }
    public CommandArtifact doInvoke() {
      // Saves through the shell, then disables the button again until the next modification.
      BNiagaraWbShell niagaraWbShell = (BNiagaraWbShell) BVideoMultistreamViewer.this.getWbShell();
      niagaraWbShell.save(BVideoMultistreamViewer.this);
      BVideoMultistreamViewer.this.save.setEnabled(false);
      return null;
    }
  }

  public class RefreshCommand extends Command {
    RefreshCommand() {
      super(BVideoMultistreamViewer.this, UiLexicon.bajaui().module, "commands.refresh");
    }

    public CommandArtifact doInvoke(CommandEvent event) {
      BNiagaraWbShell niagaraWbShell = (BNiagaraWbShell) BVideoMultistreamViewer.this.getWbShell();
      // Holding Control while refreshing also clears the image cache before the view is reloaded.
      if(event.isControlDown()) ImageManager.trimAll();
      // Reopens the active ord in the same tab, which rebuilds the view from the station.
      niagaraWbShell.hyperlink(new NHyperlinkInfo(niagaraWbShell.getActiveOrd(), BHyperlinkMode.replace, false));
      return null;
    }
  }

  
  public static final Logger log =
    Logger.getLogger("videoDriver.multistreamViewer");
  
  protected static final Lexicon LEX =
    Lexicon.make(BVideoMultistreamViewer.class);
  
  protected static final BImage DEFAULT_CAMERA_IMAGE =
    BImage.make("module://videoDriver/icons/camera.png");
  
  /**
   * Fixed at 16 entries to match camera1 through camera16 of the multistream.
   */
  protected BOrd[] multistreamViewerCameraOrds = new BOrd[16];
  
  protected Hashtable<BVideoMultistreamPaneForView,
    BVideoMultistreamBinding> multistreamPanesToMultistreamBindings;
  
  protected Array<BVideoMultistreamCameraDropPane> dropPanesInUse;

  protected BPane layoutChooserPane;
  protected BPane cameraChooserPane;
  
  protected BEdgePane viewingPane;
  
  
  protected BFrozenEnumFE aspectRatioFE;
  protected BFrozenEnumFE frameRateFE;
  protected BFrozenEnumFE resolutionFE;
  protected BFrozenEnumFE compressionFE;
  
  protected BVideoPlaybackMultistream videoPlaybackMultistream;
  
  /**
   * Guards dropPanesInUse and multistreamPanesToMultistreamBindings between layout switches and
   * the list threads.
   */
  public final Object switcherSynchronizer = new Object();
  
  protected BGridPane cameraStackerGrid;
  
  protected BVideoMultistreamCameraChooserList videoCameraMultistreamChooserList;
  
  protected BWbFieldEditor videoLayoutChooserFE;
  
  protected BVideoSplitPaneSizerPane cameraChooserAndMain;
  
  public static final String MULTISTREAM_VIDEO_BINDING_PROP = "multistreamVideoBinding";
  
  public static final BImage SMALL_LOADING_ICON = 
    BImage.make(LEX.getText("MultistreamViewer.CameraList.CameraDescription.Loading.Icon"));
  
}
