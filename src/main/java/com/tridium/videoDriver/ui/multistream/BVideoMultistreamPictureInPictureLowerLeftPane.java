/*
 * Lays out two widgets as picture-in-picture: bigOne fills the whole pane and littleOne sits as an
 * inset near the lower-left corner. Both bounds are recomputed from the pane's current size on
 * each layout.
 */
package com.tridium.videoDriver.ui.multistream;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;

public class BVideoMultistreamPictureInPictureLowerLeftPane extends BPane
{
  public BWidget getBigOne() { return (BWidget)get(bigOne); }
  public void setBigOne(BWidget v) { set(bigOne,v,null); }
  public static final Property bigOne = newProperty(0,new BNullWidget(),null);

  public BWidget getLittleOne() { return (BWidget)get(littleOne); }
  public void setLittleOne(BWidget v) { set(littleOne,v,null); }
  public static final Property littleOne = newProperty(0,new BNullWidget(),null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoMultistreamPictureInPictureLowerLeftPane.class);

  public void doLayout(BWidget[] kids)
  {
    super.doLayout(kids);
    double w = getWidth();
    double h = getHeight();
    getBigOne().setBounds(0, 0, w, h);
    // The inset is a quarter of each dimension, 5% in from the left, and ends at 95% of the
    // height; for example, 800x600 gives x=40, y=420 and a 200x150 inset.
    getLittleOne().setBounds(0.05 * w, 0.7 * h, 0.25 * w, 0.25 * h);
  }
}
