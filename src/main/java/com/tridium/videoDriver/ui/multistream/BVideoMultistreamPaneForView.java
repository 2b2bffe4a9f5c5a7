package com.tridium.videoDriver.ui.multistream;

import com.tridium.videoDriver.BIVideoPlayer;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BVideoMultistreamPaneForView extends BVideoMultistreamPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoMultistreamPaneForView.class);

  /**
   * Supplied by the view instead of being found by searching child widgets.
   */
  protected BIVideoPlayer[] videoPlayersForView;

  public void setVideoPlayersForView(BIVideoPlayer[] videoPlayers)
  {
    videoPlayersForView = videoPlayers;

    // need to re-establish videoplayers for a new view for any images to be displayed
    loadVideoPlayers();
  }

  /**
   * overridden to get the videoplayers from the view itself
   */
  protected void loadVideoPlayers()
  {
    // Takes the view's array as given. started() also lands here, so it holds whatever was last
    // set.
    videoPlayers = videoPlayersForView;
  }

}
