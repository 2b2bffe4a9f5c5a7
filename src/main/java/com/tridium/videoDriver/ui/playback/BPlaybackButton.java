/*
 * Toggle button that counts repeated presses of its already selected command as an intensity level
 * and tells a PlaybackGroup about each repeat before the normal toggle handling runs. Property
 * changes passed with BYPASS_CHANGED_PROCESSING skip the inherited change handling.
 */
package com.tridium.videoDriver.ui.playback;

import javax.baja.gx.BImage;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.Command;
import javax.baja.ui.CommandEvent;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;

public class BPlaybackButton
  extends BToggleButton
{
  @Override public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BPlaybackButton.class);

  public BPlaybackButton()
  {
  }

  public BPlaybackButton(BImage cmdIcon, String text, boolean selected)
  {
    super(cmdIcon, text, selected);
  }

  public BPlaybackButton(BImage cmdIcon, String text)
  {
    super(cmdIcon, text);
  }

  public BPlaybackButton(Command cmd)
  {
    super(cmd);
  }

  public BPlaybackButton(String text, boolean selected)
  {
    super(text, selected);
  }

  public BPlaybackButton(String text)
  {
    super(text);
  }

  public BPlaybackButton(ToggleCommand cmd,
                          boolean useLabel,
                          boolean useIcon)
  {
    super(cmd, useLabel, useIcon);
  }

  /**
   * Pressing the selected command again raises intensity by one, giving 1, 2, 3 on repeated
   * presses; pressing a command that is not selected resets it to 1. A command that is not a
   * ToggleCommand leaves intensity unchanged.
   */
  @Override
  public void doInvokeAction(CommandEvent event)
  {
    Command cmd = getCommand();

    if ( cmd != null && cmd instanceof ToggleCommand )
    {
      ToggleCommandGroup group = ((ToggleCommand)cmd).getGroup();

      if ( group.getSelected() == cmd )
      {
        intensity += 1;

        if ( group instanceof PlaybackGroup )
          ((PlaybackGroup)group).selected((ToggleCommand)cmd);
      }
      else
      {
        intensity = 1;
      }
    }

    super.doInvokeAction(event);
  }

  public int getIntensity()
  {
    return intensity;
  }

  /**
   * Stays 0 until the first press of a toggle command.
   */
  protected int intensity = 0;
  /**
   * Marker context compared by identity; changed ignores only this exact instance, not an equal
   * one.
   */
  public static final Context BYPASS_CHANGED_PROCESSING = new BasicContext();

  @Override
  public void changed(Property prop, Context cx)
  {
    if ( cx != BYPASS_CHANGED_PROCESSING )
      super.changed(prop,cx);
  }
}
