package com.tridium.videoDriver.ui.multistream;

import com.tridium.videoDriver.BIVideoPlayer;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.dvr.BIVideoDvr;
import com.tridium.videoDriver.ui.BVideoPlayer;
import com.tridium.videoDriver.ui.videoStream.BVideoMultistreamBinding;
import com.tridium.videoDriver.ui.videoStream.BVideoStreamBinding;
import com.tridium.videoDriver.videoStream.BIVideoSource;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.ui.transfer.TransferFormat;
import javax.baja.ui.transfer.UnsupportedFormatException;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.CannotSaveException;

/**
 * Container that fits inside of a multistream viewer widget and accepts
 * cameras dropped onto it from the chooser list.
 */
public class BVideoMultistreamCameraDropPane extends BTransferWidget
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  //@formatter:off

  // +------------------------------------------------------------------------
  // | Slot : content
  // +------------------------------------------------------------------------

  public static final Property content = newProperty(0, new BNullWidget(), null);

  /**
   * Get the {@code content} property.
   * The widget that is mounted inside of this drop pane.
   * @see #content
   */
  public BWidget getContent() { return (BWidget)get(content); }

  /**
   * Set the {@code content} property.
   * The widget that is mounted inside of this drop pane.
   * @see #content
   */
  public void setContent(BWidget v) { set(content, v, null); }

  //endregion Property "content"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoMultistreamCameraDropPane.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BVideoMultistreamCameraDropPane(){}
  public BVideoMultistreamCameraDropPane(int multistreamViewerId)
  {
    this.multistreamViewerId = multistreamViewerId;
  }
  
  public BVideoMultistreamViewer findVideoMultistreamViewer()
  {
    BWidget p = getParentWidget();
    // Walks up to the nearest enclosing viewer. If there is none, the walk reaches a null parent
    // and throws NullPointerException, so the null check in prepareForRun() never fires.
    while (!(p instanceof BVideoMultistreamViewer))
    {
      p = p.getParentWidget();
    }
    return (BVideoMultistreamViewer)p;
  }
  
  @Override
  public void doLayout(BWidget[] layout)
  {
    // The mounted content always fills the whole pane. Its preferred size is computed but does not
    // change the bounds.
    BWidget w = getContent();
    w.computePreferredSize();
    w.setBounds(0, 0, getWidth(), getHeight());
  }
  
  public Point translateToChild(BWidget child, Point pt)
  {
    return super.translateToChild(child, pt);
  }
  
  /**
   * @see javax.baja.ui.transfer.BTransferWidget#getTransferData()
   */
  @Override
  public TransferEnvelope getTransferData() throws Exception
  {
    throw new UnsupportedOperationException();
  }
  
  /**
   * @see javax.baja.ui.transfer.BTransferWidget#insertTransferData(javax.baja.ui.transfer.TransferContext)
   */
  @Override
  public CommandArtifact insertTransferData(TransferContext cx) throws Exception
  {
    throw new UnsupportedOperationException();
  }
  
  /**
   * @see javax.baja.ui.transfer.BTransferWidget#removeTransferData(javax.baja.ui.transfer.TransferContext)
   */
  @Override
  public CommandArtifact removeTransferData(TransferContext cx) throws Exception
  {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Determines if a particular drag operation has a transfer envelope that
   * was created when a camera was dragged out of the chooser list for
   * multistream camera-dropping purposes.
   * 
   * @param cx
   * @return true if the TransferEnvelope is a string and it has the special 
   * drag prefix "dragFromChooserList:", and false otherwise
   */
  protected boolean isDraggingSpecialMultistreamCameraWidget(TransferContext cx)
  {
    TransferEnvelope transferEnvelop = cx.getEnvelope();
    try
    {
      // A string payload without the prefix, or a payload that is not a string, is not a
      // chooser-list camera drag.
      String transferString = (String)transferEnvelop.getData(TransferFormat.string);
      if (!transferString.startsWith("dragFromChooserList:"))
      {
        return false;
      }
      return true;
    }
    catch (UnsupportedFormatException ufe)
    {
      return false;
    }
  }
  
  /**
   * @see javax.baja.ui.transfer.BTransferWidget#dragOver(javax.baja.ui.transfer.TransferContext)
   */
  @Override
  public int dragOver(TransferContext cx)
  {
    //--- only care about the video streams being dragged from the chooser list
    if (this.isDraggingSpecialMultistreamCameraWidget(cx))
    {
      // A nonzero return accepts the drag. 16 is passed through as the framework's drop action
      // code, and 0 refuses the drag.
      return 16;
    }
    
    return 0;
  }
  
  /**
   * @see javax.baja.ui.transfer.BTransferWidget#dragEnter(javax.baja.ui.transfer.TransferContext)
   */
  @Override
  public void dragEnter(TransferContext cx)
  {
    //--- only care about the video streams being dragged from the chooser list
    if (this.isDraggingSpecialMultistreamCameraWidget(cx))
    {
      draggingOver = true;
      this.repaint();
    }
    
    super.dragEnter(cx);
  }
  
  /**
   * @see javax.baja.ui.transfer.BTransferWidget#dragExit(javax.baja.ui.transfer.TransferContext)
   */
  @Override
  public void dragExit(TransferContext cx)
  {
    //--- only care about the video streams being dragged from the chooser list
    if (this.isDraggingSpecialMultistreamCameraWidget(cx))
    {
      draggingOver = false;
      this.repaint();
    }
    
    super.dragExit(cx);
  }
  
  /**
   * Converts the drag envelope to the string ORD and returns it.
   * @param cx
   * @return the ORD of the video camera being dragged
   */
  public BOrd getCameraOrd(TransferContext cx)
  {
    TransferEnvelope transferEnvelop = cx.getEnvelope();
    
    try
    {
      String transferString = (String)transferEnvelop.getData(TransferFormat.string);
      if (!transferString.startsWith("dragFromChooserList:"))
      {
        return null;
      }
      // Strips the drag prefix and adds "station:|" when it is missing. For example,
      // "dragFromChooserList:slot:/Cam1" gives "station:|slot:/Cam1".
      String ordString = transferString.substring("dragFromChooserList:".length());
      if (!ordString.startsWith("station:|"))
      {
        ordString = "station:|" + ordString;
      }
      return BOrd.make(ordString);
    }
    catch (Exception e)
    {
      return null;
    }
  }
  
  /**
   * Starts a new thread to change the ORD. That consequently removes the
   * current video player from the pane.
   * 
   * @see javax.baja.ui.transfer.BTransferWidget#drop(javax.baja.ui.transfer.TransferContext)
   */
  @Override
  public CommandArtifact drop(TransferContext cx) throws Exception
  {
    //--- only care about the video streams being dragged from the chooser list
    if (this.isDraggingSpecialMultistreamCameraWidget(cx))
    {
      // A null ORD from getCameraOrd is passed on as is. The drop thread then fails when it tries
      // to resolve it.
      BOrd videoCameraStationOrd = getCameraOrd(cx);
      
      DropProcessor dropProcessor = new DropProcessor(videoCameraStationOrd);
      // The swap runs on its own thread, so resolving ORDs and stopping bindings happen off the
      // thread that delivers the drop.
      dropProcessor.start();
      
      draggingOver = false;
      this.repaint();
    }
    
    return super.drop(cx);
  }
  
  protected void maybeChangeCursorToHand(BMouseEvent event)
  {
    BVideoStreamBinding videoPlayerBinding = findVideoPlayerBinding();
    // Shows a hand cursor only when the player has a non-null camera ORD, since only then can a
    // click hyperlink somewhere.
    if ((videoPlayerBinding != null) && (videoPlayerBinding.getOrd() != null) && (!videoPlayerBinding.getOrd().equals(BOrd.NULL)))
    {
      setMouseCursor(MouseCursor.hand);
      findVideoPlayer().setMouseCursor(MouseCursor.hand);
    }
  }
  
  /**
   * @see javax.baja.ui.event.BIMouseListener#mouseEntered(javax.baja.ui.event.BMouseEvent)
   */
  @Override
  public void mouseEntered(BMouseEvent event)
  {
    maybeChangeCursorToHand(event);
  }
  
  /**
   * @see javax.baja.ui.event.BIMouseListener#mouseExited(javax.baja.ui.event.BMouseEvent)
   */
  @Override
  public void mouseExited(BMouseEvent event)
  {
    setMouseCursor(MouseCursor.normal);
    findVideoPlayer().setMouseCursor(MouseCursor.normal);
  }
  
  /**
   * Allows for left click to hyperlink to the video camera being displayed in
   * said pane.
   * 
   * @see javax.baja.ui.event.BIMouseListener#mouseReleased(javax.baja.ui.event.BMouseEvent)
   */
  @Override
  public void mouseReleased(BMouseEvent event)
  {
    //--- left click
    if (event.isButton1Down() && (event.getClickCount() == 1))
    {
      BVideoStreamBinding videoPlayerBinding = findVideoPlayerBinding();
      if (videoPlayerBinding != null)
      {
        BOrd videoCameraOrd = videoPlayerBinding.getOrd();
        if ((videoCameraOrd != null) && !videoCameraOrd.equals(BOrd.NULL))
        {
          //--- workbench shell
          BWbShell wbShell = BWbShell.getWbShell(this);
          if (wbShell != null)
          {
            wbShell.hyperlink(new HyperlinkInfo(videoCameraOrd, event));
          }
          
        }
      }
    }
  }
  
  public BVideoPlayer findVideoPlayer()
  {
    return findVideoPlayer(this);
  }
  
  public BVideoStreamBinding findVideoPlayerBinding()
  {
    BVideoPlayer videoPlayer = findVideoPlayer();
    if (videoPlayer == null)
    {
      return null;
    }
    
    BBinding[] videoPlayerBindings = videoPlayer.getBindings();
    if (videoPlayerBindings == null)
    {
      return null;
    }
    
    // Returns the first BVideoStreamBinding on the player and skips null entries.
    for (int i = 0; i < videoPlayerBindings.length; i++)
    {
      if (videoPlayerBindings[i] == null)
      {
        continue;
      }
      
      if (videoPlayerBindings[i] instanceof BVideoStreamBinding)
      {
        return (BVideoStreamBinding)videoPlayerBindings[i];
      }
    }
    return null;
  }
  
  public BDeviceNetwork findNetwork(BComplex root)
  {
    if (root == null)
    {
      return null;
    }
    
    if (root instanceof BDeviceNetwork)
    {
      return (BDeviceNetwork)root;
    }
    
    // Walks up the component parents and returns the nearest BDeviceNetwork, or null once the root
    // is passed.
    return findNetwork(root.getParent());
  }
  
  /**
   * Depth-first search that returns the first BVideoPlayer found, starting with the widget itself.
   */
  public static BVideoPlayer findVideoPlayer(BWidget root)
  {
    if (root == null)
    {
      return null;
    }
    if (root instanceof BVideoPlayer)
    {
      return (BVideoPlayer)root;
    }
    
    BWidget[] childWidgets = root.getChildWidgets();
    for (int i = 0; i < childWidgets.length; i++)
    {
      BVideoPlayer videoPlayer = findVideoPlayer(childWidgets[i]);
      if (videoPlayer != null)
      {
        return videoPlayer;
      }
    }
    return null;
  }
  
  protected BIVideoCamera getVideoCamera(BVideoPlayer videoPlayer)
  {
    if (videoPlayer == null)
    {
      return null;
    }
    
    BVideoStreamBinding videoStreamBinding = (BVideoStreamBinding)videoPlayer.get("cameraBinding");
    if (videoStreamBinding == null)
    {
      return null;
    }
    
    BOrd videoCameraOrd = videoStreamBinding.getOrd();
    if (videoCameraOrd.equals(BOrd.NULL))
    {
      return null;
    }
    
    // Resolves against the viewer's playback component, so a relative ORD resolves in that
    // component's station.
    BObject oldVideoCameraObject = videoCameraOrd.get(findVideoMultistreamViewer().getVideoPlaybackMultistream());
    if ((oldVideoCameraObject != null) && (oldVideoCameraObject instanceof BIVideoCamera))
    {
      return (BIVideoCamera)oldVideoCameraObject;
    }
    else
    {
      return null;
    }
  }
  
  public class DropProcessor extends Thread 
  {

    public DropProcessor(BOrd videoCameraStationOrd)
    {
      super("MultistreamViewer.DropProcessor");
      newVideoCameraStationOrd = videoCameraStationOrd;
    }
    
    public void prepareForRun()
    {
      multistreamViewer = findVideoMultistreamViewer();
      if (multistreamViewer == null)
      {
        throw new IllegalStateException("Expected for this BVideoCameraDropPane to " + 
          "be a descendant widget of a BVideoMultistreamViewer.");
      }
      
      objectMountedInStation = findVideoMultistreamViewer().getVideoPlaybackMultistream();
      if (objectMountedInStation == null)
      {
        throw new IllegalStateException("Expected for this BVideoCameraDropPane's parent " + 
          "BVidoeMultistreamViewer's video playback multistream component to not be null.");
      }
      BObject newVideoCameraObject = newVideoCameraStationOrd.get(objectMountedInStation);
      if ((newVideoCameraObject != null) && (newVideoCameraObject instanceof BIVideoCamera))
      {
        newVideoCamera = (BIVideoCamera) newVideoCameraObject;
        newCameraInfo = new BVideoMultistreamViewer.ComponentAndSlotPath((BComponent)newVideoCameraObject, newVideoCameraStationOrd);
      }
      else
      {
        throw new IllegalArgumentException("This given 'videoCameraStationOrd' does not resolve to a BIVideoCamera.");
      }
      
      videoPlayer = findVideoPlayer();
      if (videoPlayer == null)
      {
        throw new IllegalStateException("Unable to find video player for BVideoCameraDropPane.");
      }
      oldVideoStreamBinding = (BVideoStreamBinding)videoPlayer.get("cameraBinding");
      if (oldVideoStreamBinding == null)
      {
        throw new IllegalStateException("Unable to find 'cameraBinding' for the videoPlayer.");
      }
      
      oldVideoCameraOrd = oldVideoStreamBinding.getOrd();
      if (!oldVideoCameraOrd.equals(BOrd.NULL))
      {
        BObject oldVideoCameraObject = oldVideoCameraOrd.get(objectMountedInStation);
        if ((oldVideoCameraObject == null) || !(oldVideoCameraObject instanceof BIVideoCamera))
        {
          throw new IllegalStateException("The video camera that is bound to the video " + 
            "player does not resolve to a BIVideoCamera.");
        }
        oldVideoCamera = (BIVideoCamera)oldVideoCameraObject;
        oldCameraInfo = new BVideoMultistreamViewer.ComponentAndSlotPath((BComponent)oldVideoCameraObject, oldVideoCameraOrd);
      }
    }
    
    public boolean isNewCameraMultistream()
    {
      BVideoMultistreamViewer.ComponentAndSlotPath dvrInfo = BVideoMultistreamViewer.resolveAncestorComponent(newCameraInfo, BIVideoDvr.class);
      return isMultistreamDvr(dvrInfo);
    }
    
    public boolean isOldCameraMultistream()
    {
      if (oldVideoCamera == null)
      {
        return false;
      }
      
      BVideoMultistreamViewer.ComponentAndSlotPath oldDvrInfo = BVideoMultistreamViewer.resolveAncestorComponent(oldCameraInfo, BIVideoDvr.class);
      // Counts as multistream only when the DVR can multistream and this player is actually in a
      // pane. A camera that could multistream but plays alone takes the non-multistream path.
      return isMultistreamDvr(oldDvrInfo) && (videoPlayer.getMultistreamPaneForView() != null);
    }
    
    protected boolean isMultistreamDvr(BVideoMultistreamViewer.ComponentAndSlotPath dvrInfo)
    {
      if (dvrInfo == null)
      {
        return false;
      }
      
      if (dvrInfo.component == null)
      {
        return false;
      }
      
      if (dvrInfo.component instanceof BIVideoDvr)
      {
        // A DVR under a BRemoteVideoSource is treated as non-multistream even when it reports
        // support.
        BVideoMultistreamViewer.ComponentAndSlotPath remoteVideoSourceInfo = BVideoMultistreamViewer.resolveAncestorComponent(dvrInfo,
          "com.tridium.remoteVideo.BRemoteVideoSource");
        if (remoteVideoSourceInfo != null)//--- disable multistreaming for remote video
        {
          return false;
        }
        return ((BIVideoDvr)dvrInfo.component).supportsMultistream();
      }
      return false;
    }
    
    public void multistreamCameraWithExistingMultistreamableCameraThatIsCurrentlyNotMultistreamed(BVideoMultistreamCameraDropPane multistreamableCameraDropPane)
    {
      BVideoMultistreamPaneForView newMultistreamPane = multistreamViewer.makeMultistreamPane(newVideoCamera.getDvr());
      BVideoMultistreamBinding bindCamerasToOneStream = new BVideoMultistreamBinding();
      bindCamerasToOneStream.setOrd(((BComponent)newVideoCamera.getDvr()).getSlotPathOrd());
      BVideoPlayer otherCameraVideoPlayer = multistreamableCameraDropPane.findVideoPlayer();
      
      // Pairs the two players into a new pane: the existing non-multistreamed player first, then
      // this one.
      newMultistreamPane.setVideoPlayersForView(new BIVideoPlayer[]{otherCameraVideoPlayer, videoPlayer});
      
      BVideoStreamBinding otherCameraOldBinding = (BVideoStreamBinding)otherCameraVideoPlayer.get("cameraBinding");
      if (otherCameraOldBinding == null)
      {
        throw new IllegalStateException("Unable to find 'cameraBinding' for the other videoPlayer.");
      }
      // The other player's own stream is stopped and parked first. A copy is then mounted so that
      // player now streams through the shared pane.
      stopBinding(otherCameraOldBinding);
      
      otherCameraVideoPlayer.remove(otherCameraOldBinding);
      otherCameraVideoPlayer.resetImage();
      (new BNullWidget()).add("pawnBinding", otherCameraOldBinding);
      
      BVideoStreamBinding otherCameraNewBinding = (BVideoStreamBinding)otherCameraOldBinding.newCopy();
      
      otherCameraVideoPlayer.setMultistreamPaneForView(newMultistreamPane);
      otherCameraVideoPlayer.add("cameraBinding", otherCameraNewBinding);
      
      videoPlayer.setMultistreamPaneForView(newMultistreamPane);
      
      BVideoStreamBinding newBindingForThisPlayer = new BVideoStreamBinding();
      newBindingForThisPlayer.setOrd(newVideoCameraStationOrd);
      videoPlayer.add("cameraBinding", newBindingForThisPlayer);
      
      // The map entry is added before the pane and its binding are mounted, so lookups through
      // getMultistreamPaneForNewCamera already see the new pane.
      multistreamViewer.getMultistreamPanesAndTheirBindings().put(newMultistreamPane, bindCamerasToOneStream);
      multistreamViewer.add("multistreamPaneForView?", newMultistreamPane);
      
      // The shared binding is mounted last, after both players are linked to the pane and have
      // their camera bindings.
      newMultistreamPane.add("multistreamVideoBinding", bindCamerasToOneStream);
    }
    
    protected void removeCameraFromMultistreamPane(BVideoMultistreamPaneForView oldMultistreamPane)
    {
      // The multistream binding is stopped and parked under a throwaway BNullWidget before the
      // player list changes, so it never streams for a list it no longer matches.
      BVideoMultistreamBinding oldMultistreamBinding = (BVideoMultistreamBinding)oldMultistreamPane.get("multistreamVideoBinding");
      stopBinding(oldMultistreamBinding);
      oldMultistreamPane.remove(oldMultistreamBinding);
      oldMultistreamPane.resetImage();
      (new BNullWidget()).add("pawnBinding", oldMultistreamBinding);
      
      Array<BIVideoPlayer> oldMultistreamPaneVideoPlayers = 
        new Array(oldMultistreamPane.getVideoPlayers());
      // Removes by identity. If this player was not in the pane, the count stays the same and the
      // pane keeps a binding for all its old players.
      oldMultistreamPaneVideoPlayers.remove(videoPlayer);
      
      // Two or more players left, for example 3 before the removal gives 2. The pane stays, and
      // its multistream binding is replaced with a fresh copy for the smaller player list.
      if (oldMultistreamPaneVideoPlayers.size() > 1)
      {
        oldMultistreamPane.setVideoPlayersForView((BIVideoPlayer[])oldMultistreamPaneVideoPlayers.trim());
        BVideoMultistreamBinding newMultistreamBinding = (BVideoMultistreamBinding)oldMultistreamBinding.newCopy();
        oldMultistreamPane.add("multistreamVideoBinding", newMultistreamBinding);
        multistreamViewer.getMultistreamPanesAndTheirBindings().put(oldMultistreamPane, newMultistreamBinding);
      }
      else if (oldMultistreamPaneVideoPlayers.size() == 1)
      {
        BVideoPlayer otherVideoPlayer = (BVideoPlayer)oldMultistreamPaneVideoPlayers.pop();
        BVideoStreamBinding otherVideoPlayerBinding = (BVideoStreamBinding)otherVideoPlayer.get("cameraBinding");
        stopBinding(otherVideoPlayerBinding);
        otherVideoPlayer.remove(otherVideoPlayerBinding);
        otherVideoPlayer.setMultistreamPaneForView(null);
        otherVideoPlayer.add("cameraBinding", otherVideoPlayerBinding.newCopy());
        multistreamViewer.getMultistreamPanesAndTheirBindings().remove(oldMultistreamPane);
        multistreamViewer.remove(oldMultistreamPane);
      }
      else
      {
        throw new IllegalStateException("Empty multistream pane! Empty multistream panes should not have happened in the first place!");
      }
    }
    
    public void changeCameraFromMultistreamToNonMultistream()
    {
      BVideoMultistreamPaneForView oldMultistreamPane = videoPlayer.getMultistreamPaneForView();
      removeCameraFromMultistreamPane(oldMultistreamPane);      
      changeCameraFromNonMultistreamToNonMultistream();
    }
    
    public void changeCameraFromMultistreamToMultistream()
    {
      // Stopped and detached here. The later non-multistream path then sees the parent is a
      // BNullWidget and does not stop it a second time.
      stopBinding(oldVideoStreamBinding);
      videoPlayer.remove(oldVideoStreamBinding);
      videoPlayer.resetImage();
      (new BNullWidget()).add("pawnBinding", oldVideoStreamBinding);

      BVideoMultistreamPaneForView oldMultistreamPane = videoPlayer.getMultistreamPaneForView();
      Hashtable<BVideoMultistreamPaneForView, BVideoMultistreamBinding> multistreamPanesToBindings =
        multistreamViewer.getMultistreamPanesAndTheirBindings();
      BVideoMultistreamPaneForView newMultistreamPane = getMultistreamPaneForNewCamera(multistreamPanesToBindings);

      //--- if the new multistream pane is the same as the old multistream pane, then just simply swap
      //    out that binding in the video player, and then simply swap out the multistream binding with
      //    a copy of itself so that the binding trigger config gets recomputed.
      if (newMultistreamPane == oldMultistreamPane)
      {
        BVideoMultistreamBinding multistreamBinding = (BVideoMultistreamBinding)oldMultistreamPane.get("multistreamVideoBinding");
        stopBinding(multistreamBinding);
        oldMultistreamPane.remove(multistreamBinding);
        
        //--- reduce the amount of work we have to do
        oldVideoStreamBinding.setOrd(newVideoCameraStationOrd);
        videoPlayer.add("cameraBinding", oldVideoStreamBinding.newCopy());
        
        // Adding a copy rather than the stopped binding makes the binding work out its trigger
        // config again for the current set of players.
        BVideoMultistreamBinding newMultistreamBinding = (BVideoMultistreamBinding)multistreamBinding.newCopy();
        oldMultistreamPane.add("multistreamVideoBinding", newMultistreamBinding);
        multistreamViewer.getMultistreamPanesAndTheirBindings().put(oldMultistreamPane, newMultistreamBinding);
      }
      //--- otherwise, just remove the player from the old multistream pane, and then put in the new multistream pane
      else
      {
        // Takes this player out of its old pane first, so the pane it may join next never lists it
        // twice.
        removeCameraFromMultistreamPane(oldMultistreamPane);
        //--- if the new camera does not belong to a multistream pane ...
        if (newMultistreamPane == null)
        {
          changeCameraFromNonMultistreamToMultistream();
        }
        else //--- otherwise, replace old multistream pane with a version of itself
        {
          multistreamCameraWithExistingMultistreamPane(newMultistreamPane);
        }
      }
    }
    
    public void stopBinding(BVideoStreamBinding videoStreamBinding)
    {
      videoStreamBinding.stop();
    }
    
    public void changeCameraFromNonMultistreamToMultistream()
    {
      //--- only stop binding if we haven't stopped it yet, which will be
      //    the case for non-multistream to multistream and visa versa
      //    since changeCameraFromNonMultistreamToNonMultistream() is
      //    invoked from other methods
      if (!(oldVideoStreamBinding.getParent() instanceof BNullWidget))
      {
        stopBinding(oldVideoStreamBinding);
        videoPlayer.remove(oldVideoStreamBinding);
        videoPlayer.resetImage();
        (new BNullWidget()).add("pawnBinding", oldVideoStreamBinding);
      }
      
      Hashtable<BVideoMultistreamPaneForView, BVideoMultistreamBinding> multistreamPanesToBindings = 
        multistreamViewer.getMultistreamPanesAndTheirBindings();
      
      BVideoMultistreamPaneForView existingMultistreamPaneToReuseForNewCamera = 
        getMultistreamPaneForNewCamera(multistreamPanesToBindings);
            
      //--- if we have no existing multistream pane, then we must either place
      //    this video player with a multistreamable non-multistreamed camera
      //    OR have this player play a non-multistreamed camera
      if (existingMultistreamPaneToReuseForNewCamera == null)
      {
        //--- get an existing multistreamable, camera drop pane that's not in a multistream
        BVideoMultistreamCameraDropPane multistreamableCameraDropPane = getMultistreamableCameraForSameDvrThatIsNotUnderMultistreamPane();
        if (multistreamableCameraDropPane == null)
        {
          changeCameraFromNonMultistreamToNonMultistream();
        }
        else
        {
          multistreamCameraWithExistingMultistreamableCameraThatIsCurrentlyNotMultistreamed(multistreamableCameraDropPane);
        }
      }
      //--- otherwise, we have an existing multistream pane 
      else
      {
        multistreamCameraWithExistingMultistreamPane(existingMultistreamPaneToReuseForNewCamera);
      }
      
    }
    
    protected void multistreamCameraWithExistingMultistreamPane(
        BVideoMultistreamPaneForView existingMultistreamPaneToReuseForNewCamera)
    {
      BVideoMultistreamBinding existingMultistreamBinding =
        (BVideoMultistreamBinding)existingMultistreamPaneToReuseForNewCamera.get("multistreamVideoBinding");
      stopBinding(existingMultistreamBinding);
      existingMultistreamPaneToReuseForNewCamera.remove(existingMultistreamBinding);
      existingMultistreamPaneToReuseForNewCamera.resetImage();
      (new BNullWidget()).add("pawnBinding", existingMultistreamBinding);
      
      // Appends this player to the end of the existing list. The pane's old multistream binding is
      // parked and replaced with a copy that covers the longer list.
      BIVideoPlayer[] priorPlayersForMultistreamPane = existingMultistreamPaneToReuseForNewCamera.getVideoPlayers();
      BIVideoPlayer[] updatedPlayersForMultistreamPane = new BIVideoPlayer[priorPlayersForMultistreamPane.length + 1];
      System.arraycopy(priorPlayersForMultistreamPane, 0, updatedPlayersForMultistreamPane, 0, priorPlayersForMultistreamPane.length);
      updatedPlayersForMultistreamPane[updatedPlayersForMultistreamPane.length - 1] = videoPlayer;
      
      existingMultistreamPaneToReuseForNewCamera.setVideoPlayersForView(updatedPlayersForMultistreamPane);
      videoPlayer.setMultistreamPaneForView(existingMultistreamPaneToReuseForNewCamera);
      
      BVideoStreamBinding newVideoStreamBinding = new BVideoStreamBinding();
      newVideoStreamBinding.setOrd(newVideoCameraStationOrd);
      videoPlayer.add("cameraBinding", newVideoStreamBinding);
      BVideoMultistreamBinding newMultistreamBinding = (BVideoMultistreamBinding)existingMultistreamBinding.newCopy();
      existingMultistreamPaneToReuseForNewCamera.add("multistreamVideoBinding", newMultistreamBinding);
      multistreamViewer.getMultistreamPanesAndTheirBindings().put(existingMultistreamPaneToReuseForNewCamera, newMultistreamBinding);
    }
    
    /**
     * Iterates through the other drop panes in use and looks for one whose
     * video player is not in a multistream pane and shows a camera on the
     * same multistream-capable DVR as the new camera.
     * 
     * @return A multistreamable, camera drop pane whose video player is not 
     * displaying a multistream, or null if there is none for the new camera's DVR
     */
    protected BVideoMultistreamCameraDropPane getMultistreamableCameraForSameDvrThatIsNotUnderMultistreamPane()
    {
      BIVideoDvr newCameraDvr = newVideoCamera.getDvr();
      if (!(newCameraDvr instanceof BComponent))
      {
        throw new IllegalStateException("Expected for the new camera's dvr to be a BComponent.");
      }
      BComponent newCameraDvrComponent = (BComponent)newCameraDvr;
      Array<BVideoMultistreamCameraDropPane> dropPanesInUse = multistreamViewer.getDropPanesInUse();
      for (Iterator<BVideoMultistreamCameraDropPane> i = dropPanesInUse.iterator();
        i.hasNext();)
      {
        BVideoMultistreamCameraDropPane dropPaneInUse = i.next();
        // Skips this pane itself so a camera is never paired with its own player.
        if (dropPaneInUse == BVideoMultistreamCameraDropPane.this)
        {
          continue;
        }
        BVideoPlayer otherVideoPlayer = dropPaneInUse.findVideoPlayer();
        // Only players that stream alone are candidates. A player already in a pane is handled by
        // getMultistreamPaneForNewCamera.
        if (otherVideoPlayer.getMultistreamPaneForView() != null)
        {
          continue;
        }
        BIVideoCamera otherVideoCamera = getVideoCamera(otherVideoPlayer);
        if (otherVideoCamera == null)
        {
          continue;
        }
        BIVideoDvr otherVideoDvr = otherVideoCamera.getDvr();
        if ((otherVideoDvr == null) || !otherVideoDvr.supportsMultistream())
        {
          continue;
        }
        
        if (otherVideoDvr instanceof BComponent)
        {
          //--- found one
          if (((BComponent)otherVideoDvr).getSlotPathOrd().equals(newCameraDvrComponent.getSlotPathOrd()))
          {
            return dropPaneInUse;
          }
        }
      }
      
      return null;
    }
    
    /**
     * Iterate over multistream panes and find a multistream pane that 
     * supports streaming video from the current camera.
     * 
     * @param multistreamPanesToBindings the multistream panes and their bindings
     * @return the multistream pane bound to the new camera's DVR, or null if there is none
     */
    protected BVideoMultistreamPaneForView getMultistreamPaneForNewCamera(
      Hashtable<BVideoMultistreamPaneForView, BVideoMultistreamBinding> multistreamPanesToBindings)
    {
      BIVideoDvr newCameraMultistreamDvr = newVideoCamera.getDvr();
      if (newCameraMultistreamDvr instanceof BComponent)
      {
        //--- first let's dynamically resolve an ord for this new multistream DVR
        BOrd newCameraMultistreamDvrOrd = ((BComponent)newCameraMultistreamDvr).getSlotPathOrd();
        // Both sides get a "station:|" prefix before they are compared, so a slot path ORD and a
        // station ORD for the same DVR compare equal. For example, "slot:/Dvr1" becomes
        // "station:|slot:/Dvr1".
        if (!newCameraMultistreamDvrOrd.toString().startsWith("station:|"))
        {
          newCameraMultistreamDvrOrd = BOrd.make("station:|" + newCameraMultistreamDvrOrd.toString());
        }
        
        BVideoMultistreamPaneForView existingMultistreamPaneToReuseForCamera = null;
        Enumeration<BVideoMultistreamPaneForView> multistreamPanes = multistreamPanesToBindings.keys();

        //--- find the first multistream pane in the viewer whose binding points
        //    at the new camera's DVR
        while (multistreamPanes.hasMoreElements() && (existingMultistreamPaneToReuseForCamera == null))
        {
          BVideoMultistreamPaneForView multistreamPane = multistreamPanes.nextElement();
          BVideoMultistreamBinding multistreamBinding = multistreamPanesToBindings.get(multistreamPane);
          BOrd multistreamDvrOrd = multistreamBinding.getOrd();
          //--- ignore empty bindings
          if (!BOrd.NULL.equals(multistreamDvrOrd))
          {
            if (!multistreamDvrOrd.toString().startsWith("station:|"))
            {
              multistreamDvrOrd = BOrd.make("station:|" + multistreamDvrOrd.toString());
            }
            
            if (multistreamDvrOrd.equals(newCameraMultistreamDvrOrd))
            {
              existingMultistreamPaneToReuseForCamera = multistreamPane;
            }
          }
        }
        return existingMultistreamPaneToReuseForCamera;
      }
      else
      {
        throw new IllegalStateException("Expected new DVR to be a BComponent: " + newCameraMultistreamDvr);
      }
    }
    
    public void changeCameraFromNonMultistreamToNonMultistream()
    {
      //--- only stop binding if we haven't stopped it yet, which will be
      //    the case for non-multistream to multistream and visa versa
      //    since changeCameraFromNonMultistreamToNonMultistream() is
      //    invoked from other methods
      if (oldVideoStreamBinding.isRunning() && !(oldVideoStreamBinding.getParent() instanceof BNullWidget))
      {
        stopBinding(oldVideoStreamBinding);
        videoPlayer.remove(oldVideoStreamBinding);
        videoPlayer.resetImage();
        (new BNullWidget()).add("pawnBinding", oldVideoStreamBinding);
      }
      BVideoStreamBinding newVideoStreamBinding = new BVideoStreamBinding();
      newVideoStreamBinding.setOrd(newVideoCameraStationOrd);
      // Clears the pane link before the new binding is added, so the player streams alone and not
      // through any multistream pane.
      videoPlayer.setMultistreamPaneForView(null);
      videoPlayer.add("cameraBinding", newVideoStreamBinding);
      
      
      //--- a proper resolve will get this properly with the DVR and then stream the proper channel
      OrdTarget bindingTarget = newVideoCameraStationOrd.resolve(objectMountedInStation);
      // Calls fw(303, ...) with the target resolved from the viewer's mounted component, so the
      // binding is tied to the camera through its DVR right away. The meaning of 303 comes from
      // the framework.
      newVideoStreamBinding.fw(303, bindingTarget, null, null, null);
    }
    
    public void run()
    {
      // Throws IllegalStateException or IllegalArgumentException when the pane is not under a
      // viewer, the dropped ORD is not a camera, or the player has no 'cameraBinding'. The thread
      // then ends and nothing is changed.
      prepareForRun();
      
      // All binding swaps happen under the viewer's switcher lock, so two drops running at once
      // cannot both rebuild the same multistream pane. prepareForRun() resolves outside the lock,
      // so a failed resolve throws before any binding is touched.
      synchronized(multistreamViewer.switcherSynchronizer)
      {
          // Picks one of four transitions from whether the old and new cameras each sit on a DVR
          // that can multistream. An empty old binding counts as non-multistream.
          if (isOldCameraMultistream())
          {
            //--- multistream to multistream
            if (isNewCameraMultistream())
            {
              changeCameraFromMultistreamToMultistream();
            }
            //--- multistream to non-multistream
            else
            {
              changeCameraFromMultistreamToNonMultistream();
            }
          }
          else
          {
            //--- non-multistream to multistream
            if (isNewCameraMultistream())
            {
              changeCameraFromNonMultistreamToMultistream();
            }
            //--- non-multistream to non-multistream
            else
            {
              changeCameraFromNonMultistreamToNonMultistream();
            }
          }
          // Records the new camera for this pane's id once the player's bindings have been
          // rebuilt, whichever of the four paths ran.
          multistreamViewer.updateCameraOrd(multistreamViewerId, newVideoCameraStationOrd);
      }
      
      boolean extraCameraInfoRetrieved = false;
      // Placed after the lock is released so the retry loop, which may sleep, never holds the
      // switcher lock.
      if ((newVideoCamera == null) || (videoPlayer == null))
      {
        return;
      }
     
      //--- retry until the camera's extra info can be resolved or the player stops
      while (!extraCameraInfoRetrieved && videoPlayer.isRunning())
      {
        try
        {
          multistreamViewer.configureVideoPlayerFromVideoSource(videoPlayer, (BIVideoSource)newVideoCamera);
          extraCameraInfoRetrieved = true;
        }
        catch (UnresolvedException ue)
        {
          try
          {
            Thread.sleep(1000);
          }
          catch (InterruptedException e) {
            return;
          }
        }
        catch (CannotSaveException cse)
        {
          cse.printStackTrace();
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
          return;
        }
      }
    }
    
    BVideoMultistreamViewer.ComponentAndSlotPath newCameraInfo;
    BVideoMultistreamViewer.ComponentAndSlotPath oldCameraInfo;
    BOrd newVideoCameraStationOrd;
    BVideoPlayer videoPlayer;
    BVideoStreamBinding oldVideoStreamBinding;
    BOrd oldVideoCameraOrd;
    BIVideoCamera oldVideoCamera;
    BIVideoCamera newVideoCamera;
    BObject objectMountedInStation;
    BVideoMultistreamViewer multistreamViewer;
  }

  /**
   * Has a transparent green color to indicate that the camera drop is valid.
   * @see #draggingOver
   */
  public void paint(Graphics g)
  {
    super.paint(g);
    if (draggingOver)
    {
      g.setBrush(HALF_TRANSPARENT_GREEN);
      g.fillRect(0, 0, getWidth(), getHeight());
    }
  }
  
  protected boolean draggingOver = false;
  protected int multistreamViewerId;
  
  /**
   * Lime green at alpha 128 out of 255, about half opaque, drawn over the content during a valid
   * drag.
   */
  public static BBrush HALF_TRANSPARENT_GREEN = 
    BBrush.makeSolid(BColor.make(BColor.limeGreen.getRed(), BColor.limeGreen.getGreen(), BColor.limeGreen.getBlue(), 128));
}
