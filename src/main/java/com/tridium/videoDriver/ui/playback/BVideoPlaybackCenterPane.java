/*
 * Layer pane holding a video player and two status overlays that float over the top and bottom of
 * the video. doLayout lets the inherited layer layout size every child except the overlays. It
 * then places each overlay across the full pane width, 5 percent inside the player's top and
 * bottom edges.
 */
package com.tridium.videoDriver.ui.playback;

import com.tridium.videoDriver.ui.BVideoPlayer;
import com.tridium.videoDriver.ui.camera.BVideoLayerPane;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BVideoPlaybackCenterPane
  extends BVideoLayerPane
{
  /*--------------------------------------------------------------------------*/
/* videoPlayer                                                                 */
/*--------------------------------------------------------------------------*/

  public BVideoPlayer getVideoPlayer() { return (BVideoPlayer)get(videoPlayer); }
  public void setVideoPlayer(BVideoPlayer v) { set(videoPlayer,v,null); }

  ////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////

  public static final Property videoPlayer = newProperty(0, new BVideoPlayer(), null);

  /*--------------------------------------------------------------------------*/
/* statusOverlayTop                                                                 */
/*--------------------------------------------------------------------------*/

  public BVideoPlaybackOverlay getStatusOverlayTop() { return (BVideoPlaybackOverlay)get(statusOverlayTop); }
  public void setStatusOverlayTop(BVideoPlaybackOverlay v) { set(statusOverlayTop,v,null); }

  ////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////

  public static final Property statusOverlayTop = newProperty(0, new BVideoPlaybackOverlay(), null);

  /*--------------------------------------------------------------------------*/
/* statusOverlayBottom                                                                 */
/*--------------------------------------------------------------------------*/

  public BVideoPlaybackOverlay getStatusOverlayBottom() { return (BVideoPlaybackOverlay)get(statusOverlayBottom); }
  public void setStatusOverlayBottom(BVideoPlaybackOverlay v) { set(statusOverlayBottom,v,null); }

  ////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////

  public static final Property statusOverlayBottom = newProperty(0, new BVideoPlaybackOverlay(), null);

  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BVideoPlaybackCenterPane.class);

  /**
   * Expects exactly two BVideoPlaybackOverlay children in widgets, because the filtered array is
   * sized length minus two. Overlay preferred sizes are computed and the player is laid out first,
   * so its y and height are current when the overlays are placed.
   */
  @Override
  public void doLayout(BWidget[] widgets)
  {
    BWidget[] childrenMinusTheTopAndBottomOverlay = new BWidget[widgets.length-2];

    int childIndex = 0;
    // Children that are not overlays keep their original order in the filtered array.
    for(int i = 0; i < widgets.length; i++)
    {
      if ( ! ( widgets[i] instanceof BVideoPlaybackOverlay ) )
      {
        childrenMinusTheTopAndBottomOverlay[childIndex++] = widgets[i];
      }
    }

    super.doLayout(childrenMinusTheTopAndBottomOverlay);

    getStatusOverlayTop().computePreferredSize();
    getStatusOverlayBottom().computePreferredSize();

    BVideoPlayer videoPlayer = getVideoPlayer();
    videoPlayer.layout();

    // Example: with the player at y 0 and 400 high, the top overlay goes at 20, and a bottom
    // overlay 30 high goes at 400 × 0.95 − 30 = 350.
    getStatusOverlayTop().setBounds(0.0, videoPlayer.getY() + videoPlayer.getHeight() * .05,
                                    getWidth(), getStatusOverlayTop().getPreferredHeight());
    getStatusOverlayBottom().setBounds(0.0, videoPlayer.getY() + videoPlayer.getHeight() * (1 - .05) - getStatusOverlayBottom().getPreferredHeight(),
                                       getWidth(), getStatusOverlayBottom().getPreferredHeight());
  }
}
