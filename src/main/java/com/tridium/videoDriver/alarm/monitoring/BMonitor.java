package com.tridium.videoDriver.alarm.monitoring;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A monitor a user holds (a mix-in on the user) that notifies the user's workbench. */
public abstract class BMonitor extends BComponent
{
  public Type getType() { return TYPE; }
  /**
   * Abstract, so only subtypes are ever created.
   */
  public static final Type TYPE = Sys.loadType(BMonitor.class);
}
