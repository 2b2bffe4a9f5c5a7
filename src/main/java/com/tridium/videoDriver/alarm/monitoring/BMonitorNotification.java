package com.tridium.videoDriver.alarm.monitoring;

import javax.baja.naming.BOrd;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;

/** The notification a monitor sends: which monitor signalled. */
public class BMonitorNotification extends BNotification
{
  /**
   * Points back at the signalling monitor; it stays BOrd.NULL until set, so receivers must handle
   * a null ord.
   */
  public static final Property monitorOrd = newProperty(0, BOrd.NULL, null);
  public BOrd getMonitorOrd() { return (BOrd)get(monitorOrd); }
  public void setMonitorOrd(BOrd v) { set(monitorOrd, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMonitorNotification.class);
}
