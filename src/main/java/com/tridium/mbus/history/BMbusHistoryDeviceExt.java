package com.tridium.mbus.history;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A meter's histories extension: the container its imported histories (the records kept under storage numbers) go under. */
public class BMbusHistoryDeviceExt extends BComponent
{
  /**
   * No properties of its own; it only gives the histories a typed parent.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusHistoryDeviceExt.class);
}
