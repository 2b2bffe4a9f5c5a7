// Stand-in for the framework's empty widget of a fixed size (com.tridium.platform.ui.util).
package com.tridium.platform.ui.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BBox extends BWidget
{
  public BBox() {}
  public BBox(double width, double height) {}

  public static final Type TYPE = Sys.loadType(BBox.class);
  public Type getType() { return TYPE; }
}
