/*
 * Reacts to selections of the playback toggle buttons of a BVideoPlayback, turning each selected
 * command and its button's intensity into a playback type and speed. While that widget is running,
 * a selection either goes to changePlaybackAllowed with the group's current selection, or to
 * changePlaybackControlDenied, which returns the player to its previous state. The rules read the
 * widget's mostRecentValidSelection: forward commands are refused after live, and live and pause
 * only act at intensity 1.
 */
package com.tridium.videoDriver.ui.playback;

import com.tridium.videoDriver.enums.BPlaybackSpeedEnum;
import com.tridium.videoDriver.enums.BPlaybackTypeEnum;

import javax.baja.sys.BajaRuntimeException;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;

public class PlaybackGroup extends ToggleCommandGroup<ToggleCommand>
{
  // Constructors
  public PlaybackGroup(BVideoPlayback videoPlaybackView)
  {
    this.videoPlayback = videoPlaybackView;
  }
  
  // Methods
  // get appropriate button for command
  protected BPlaybackButton getPlaybackButton(ToggleCommand command)
  {
    // Matching is by identity against the widget's command fields; any other command throws.
    if(command == videoPlayback.rwdCmd)
      return videoPlayback.rwdButton;
    else if(command == videoPlayback.ffwdCmd)
      return videoPlayback.ffwdButton;
    else if(command == videoPlayback.liveCmd)
      return videoPlayback.liveButton;
    else if(command == videoPlayback.srwdCmd)
      return videoPlayback.srwdButton;
    else if(command == videoPlayback.sfwdCmd)
      return videoPlayback.sfwdButton;
    else if(command == videoPlayback.playCmd)
      return videoPlayback.playButton;
    else if(command == videoPlayback.pauseCmd)
      return videoPlayback.pauseButton;
    else
      throw new BajaRuntimeException("Not implemented for command " + command);
  }
  
  // reset video player to previous state
  protected void denySelection()
  {
    videoPlayback.changePlaybackControlDenied();
  }
  
  // allow selection of new state and update previous selection
  protected void allowSelection(BPlaybackTypeEnum newPlaybackTypeEnum, BPlaybackSpeedEnum speed)
  {
    // Passes the group's current selection along with the new type and speed.
    videoPlayback.changePlaybackAllowed(getSelected(), newPlaybackTypeEnum, speed, false);
  }
  
  public void selected(ToggleCommand c)
  {
    // Selections made while the widget is not running are ignored.
    if(videoPlayback.isRunning())
    {
      BPlaybackButton playbackButton = getPlaybackButton(c);
      int          intensity     = playbackButton.getIntensity();
      // Intensity 0 means the button was toggled out, so nothing changes.
      if(intensity < 0)
        throw new IllegalStateException("MultiSpeedToggleCommand command.getIntensity() should not be less than zero.");
      else if(intensity == 0)
        return;  // toggled out
      else
      {
        // For example, intensity 3 becomes speed ordinal 2; intensity 11 becomes 10, above the
        // highest accepted ordinal 9, and is denied.
        int playbackSpeedOrd = playbackButton.getIntensity() - 1; // speed ordinals start at 0, intensity starts at 1
        if(playbackSpeedOrd > 9)
          denySelection();
        else
        {
          BPlaybackSpeedEnum speed = BPlaybackSpeedEnum.make(playbackSpeedOrd);
          if(c == videoPlayback.rwdCmd)
            allowSelection(BPlaybackTypeEnum.fastRew, speed);

          else if(c == videoPlayback.ffwdCmd)
          {
            // Fast forward is refused while the last accepted selection is live.
            if(videoPlayback.mostRecentValidSelection == videoPlayback.liveCmd)
              denySelection();
            else
              allowSelection(BPlaybackTypeEnum.fastFwd, speed);
          }
          
          else if(c == videoPlayback.playCmd)
            allowSelection(BPlaybackTypeEnum.play, speed);
          
          else if(c == videoPlayback.srwdCmd)
            allowSelection(BPlaybackTypeEnum.slowRew, speed);

          else if(c == videoPlayback.sfwdCmd)
          {
            if(videoPlayback.mostRecentValidSelection == videoPlayback.liveCmd)
              denySelection();
            else
              allowSelection(BPlaybackTypeEnum.slowFwd, speed);
          }
          
          else if(c == videoPlayback.liveCmd)
          {
            // Live is accepted only at intensity 1 and when not already live; otherwise the
            // selection is neither allowed nor denied.
            if(playbackButton.getIntensity() == 1 && 
                videoPlayback.mostRecentValidSelection != videoPlayback.liveCmd)
              allowSelection(BPlaybackTypeEnum.live, speed);
          }
          
          else if(c == videoPlayback.pauseCmd)
          {
            // Pause has a single level; any higher intensity is denied.
            if(playbackButton.getIntensity() == 1)
              allowSelection(BPlaybackTypeEnum.pause, speed);
            else
              denySelection();
          }
          
          else
            throw new BajaRuntimeException("Video player selection not implemented: " + c);
        }
      }
    }
  }
  
  // Attributes
  protected final BVideoPlayback videoPlayback;  
}
