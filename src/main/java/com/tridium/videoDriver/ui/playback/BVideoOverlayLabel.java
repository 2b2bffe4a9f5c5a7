/*
 * Label for drawing over video, where the icon and the text are each painted on a framed,
 * semi-transparent white panel so they stay readable against the picture. Both overrides draw the
 * panel inside a push/pop pair and then let BLabel paint the content on top.
 */
package com.tridium.videoDriver.ui.playback;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BPen;
import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;

public class BVideoOverlayLabel
  extends BLabel
{
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BVideoOverlayLabel.class);

  /**
   * Frames the icon with a black 2 px rectangle 4 px outside it and a white one 2 px outside, then
   * fills the icon area with white at alpha 90 of 255. The graphics state is restored before the
   * icon itself is drawn over it.
   */
  @Override
  protected void paintIcon(Graphics graphics, BImage icon, double x, double y)
  {
    try
    {
      double w = icon.getWidth();
      double h = icon.getHeight();

      graphics.push();

      graphics.setPen(BPen.make(2));
      graphics.setBrush(BBrush.makeSolid(BColor.black));
      graphics.strokeRect(x-4, y-4, w+8, h+8);
      graphics.setBrush(BBrush.makeSolid(BColor.white));
      graphics.strokeRect(x-2, y-2, w+4, h+4);

      // Render a semi transparent white rect over the area.
      graphics.setBrush(BBrush.makeSolid(BColor.make(255,255,255,90)));
      graphics.fillRect(x, y, w, h);
    }
    finally
    {
      graphics.pop();
      super.paintIcon(graphics, icon, x, y);
    }
  }

  @Override
  protected void paintText(Graphics graphics, String s, double x, double y)
  {
    BFont f = graphics.getFont();

    try
    {
      graphics.push();

      // The panel's size comes from the current font: the text width, and the ascent plus the
      // descent as its height.
      double w = f.width(s.toCharArray(), 0, s.length());
      double h = f.getAscent() + f.getDescent();

      // y is the text baseline, so shifting up by the ascent and left by 3 lets the rectangles
      // start at the top left of the glyphs; the pop below undoes the shift.
      graphics.transform(BTransform.makeTranslate(-3.0,0-f.getAscent()));

      graphics.setPen(BPen.make(1));
      graphics.setBrush(BBrush.makeSolid(BColor.black));

      graphics.strokeRect(x,y,w+5,h-1);
      graphics.setBrush(BBrush.makeSolid(BColor.white));
      graphics.strokeRect(x+1,y+1,w+3,h-3);

      // Render a semi transparent white rect over the area.
      graphics.setBrush(BBrush.makeSolid(BColor.make(255,255,255,90)));
      graphics.fillRect(x+2,y+2,w+2,h-4);
    }
    finally
    {
      graphics.pop();
    }

    try
    {
      graphics.push();
      super.paintText(graphics, s, x, y);
    }
    finally
    {
      graphics.pop();
    }
  }
}
