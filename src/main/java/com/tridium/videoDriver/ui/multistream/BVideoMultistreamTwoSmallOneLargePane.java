/*
 * Lays out three widgets: topLeft and topRight share the top third of the pane side by side, and
 * bigOne takes the rest below them. All three are sized from the pane's current width and height
 * on each layout.
 */
package com.tridium.videoDriver.ui.multistream;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;

public class BVideoMultistreamTwoSmallOneLargePane extends BPane
{
  public BWidget getTopLeft() { return (BWidget)get(topLeft); }
  public void setTopLeft(BWidget v) { set(topLeft,v,null); }
  public static final Property topLeft = newProperty(0,new BNullWidget(),null);

  public BWidget getTopRight() { return (BWidget)get(topRight); }
  public void setTopRight(BWidget v) { set(topRight,v,null); }
  public static final Property topRight = newProperty(0,new BNullWidget(),null);

  public BWidget getBigOne() { return (BWidget)get(bigOne); }
  public void setBigOne(BWidget v) { set(bigOne,v,null); }
  public static final Property bigOne = newProperty(0,new BNullWidget(),null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoMultistreamTwoSmallOneLargePane.class);

  public void doLayout(BWidget[] kids)
  {
    super.doLayout(kids);
    double w = getWidth();
    double h = getHeight();
    getTopLeft().setBounds(0, 0, w / 2, h / 3);
    getTopRight().setBounds(w / 2, 0, w / 2, h / 3);
    // The height is h minus the top band rather than a separate two-thirds, so the two bands
    // together cover the full height; for example, h=600 gives a 200 band at y=0 and a 400 area at
    // y=200.
    getBigOne().setBounds(0, h / 3, w, h - (h / 3));
  }
}
