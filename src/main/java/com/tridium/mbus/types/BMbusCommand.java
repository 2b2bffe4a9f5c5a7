package com.tridium.mbus.types;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A meter's command to change its readout mode, asked by a poll whose points were read in another
 * mode. The base command knows no meter's mode change, so it changes nothing and says so.
 */
public class BMbusCommand extends BComponent
{
  /** Switches the meter to the readout mode; true when it did. */
  public boolean changeMode(int mode) { return false; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusCommand.class);
}
