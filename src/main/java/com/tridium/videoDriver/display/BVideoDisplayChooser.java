package com.tridium.videoDriver.display;

import javax.baja.naming.BOrd;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A display picked among the displays of a video system. */
public class BVideoDisplayChooser extends BStruct
{
  /**
   * Both ords start as BOrd.NULL. The display ord and the system ord are stored separately, and
   * nothing here checks that they match.
   */
  public static final Property videoDisplayOrd = newProperty(0, BOrd.NULL, null);
  public BOrd getVideoDisplayOrd() { return (BOrd)get(videoDisplayOrd); }
  public void setVideoDisplayOrd(BOrd v) { set(videoDisplayOrd, v, null); }

  public static final Property videoSystemOrd = newProperty(0, BOrd.NULL, null);
  public BOrd getVideoSystemOrd() { return (BOrd)get(videoSystemOrd); }
  public void setVideoSystemOrd(BOrd v) { set(videoSystemOrd, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoDisplayChooser.class);
}
