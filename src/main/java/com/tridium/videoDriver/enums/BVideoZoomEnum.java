package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BVideoZoomEnum extends BFrozenEnum
{
  /**
   * Ordinals 0 to 7: none, zoom in at three speeds, zoom out at three speeds, then reset. Each
   * speed keeps its place in both groups, e.g. medium is 2 in and 5 out.
   */
  public static final BVideoZoomEnum none = new BVideoZoomEnum(0);
  public static final BVideoZoomEnum zoomInSlow = new BVideoZoomEnum(1);
  public static final BVideoZoomEnum zoomInMedium = new BVideoZoomEnum(2);
  public static final BVideoZoomEnum zoomInFast = new BVideoZoomEnum(3);
  public static final BVideoZoomEnum zoomOutSlow = new BVideoZoomEnum(4);
  public static final BVideoZoomEnum zoomOutMedium = new BVideoZoomEnum(5);
  public static final BVideoZoomEnum zoomOutFast = new BVideoZoomEnum(6);
  public static final BVideoZoomEnum reset = new BVideoZoomEnum(7);

  /**
   * Both lookups go through none's range, which holds all eight values.
   */
  public static BVideoZoomEnum make(int ordinal) { return (BVideoZoomEnum)none.getRange().get(ordinal, false); }
  public static BVideoZoomEnum make(String tag) { return (BVideoZoomEnum)none.getRange().get(tag); }

  public static final BVideoZoomEnum DEFAULT = none;

  private BVideoZoomEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoZoomEnum.class);
}
