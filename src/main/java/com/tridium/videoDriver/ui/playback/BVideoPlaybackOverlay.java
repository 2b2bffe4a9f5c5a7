/*
 * Shows two text labels side by side over the video, each given an 18-point bold italic font and a
 * blue-violet foreground when the overlay is built. Preferred size and layout split the pane into
 * equal-width columns, one per child widget. Messages are cleared either at once through
 * doClearMessages or after a delay: clearSoon records a deadline in clearTicks, and a later
 * animate call that finds the deadline passed does the clearing, so the delayed clear only happens
 * if animate keeps being called.
 */
package com.tridium.videoDriver.ui.playback;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

/**
 * Displays overlay text messages on the video display.
 */
public class BVideoPlaybackOverlay extends BPane
{

////////////////////////////////////////////////////////////////
// Property "message1"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>message1</code> property.
   * @see #getMessage1
   * @see #setMessage1
   */
  public static final Property message1 = newProperty(0, new BVideoOverlayLabel(), null);
  
  /**
   * Get the <code>message1</code> property.
   * @see #message1
   */
  public BVideoOverlayLabel getMessage1() { return (BVideoOverlayLabel)get(message1); }
  
  /**
   * Set the <code>message1</code> property.
   * @see #message1
   */
  public void setMessage1(BVideoOverlayLabel v) { set(message1, v, null); }

////////////////////////////////////////////////////////////////
// Property "message2"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>message2</code> property.
   * @see #getMessage2
   * @see #setMessage2
   */
  public static final Property message2 = newProperty(0, new BVideoOverlayLabel(), null);
  
  /**
   * Get the <code>message2</code> property.
   * @see #message2
   */
  public BVideoOverlayLabel getMessage2() { return (BVideoOverlayLabel)get(message2); }
  
  /**
   * Set the <code>message2</code> property.
   * @see #message2
   */
  public void setMessage2(BVideoOverlayLabel v) { set(message2, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  
  /**
   * The default <code>Type</code> for this class.
   * May also be acquired via <em>sys:Sys</em> call to <code>loadType</code>.
   */
  public static final Type TYPE = Sys.loadType(BVideoPlaybackOverlay.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////
  
  private static final int padding = 3;

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BVideoPlaybackOverlay()
  {
    getMessage1().setFont(BFont.make("Times New Roman", 18d, BFont.BOLD | BFont.ITALIC));
    getMessage2().setFont(BFont.make("Times New Roman", 18d, BFont.BOLD | BFont.ITALIC));
    getMessage1().setForeground(BBrush.makeSolid(BColor.blueViolet));
    getMessage2().setForeground(BBrush.makeSolid(BColor.blueViolet));
  }

////////////////////////////////////////////////////////////////
// BWidget Overrides
////////////////////////////////////////////////////////////////
  
  @Override
  public void computePreferredSize()
  {
    // Width reserves the widest child plus padding on both sides for every child, so all columns
    // are equal; height is the tallest child plus padding. With two children 100 and 80 wide and
    // 20 tall, the result is (100 + 6) * 2 = 212 by 26.
    BWidget[] kids = getChildWidgets();
    
    double maxChildWidth = 0d;
    double maxChildHeight = 0d;
    
    for(int i=0; i<kids.length; i++)
    {
      kids[i].computePreferredSize();
      if (kids[i].getPreferredWidth() > maxChildWidth)
        maxChildWidth = kids[i].getPreferredWidth();
      if (kids[i].getPreferredHeight() > maxChildHeight)
        maxChildHeight = kids[i].getPreferredHeight();
    }
    setPreferredSize(((maxChildWidth + (2d * padding)) * kids.length),
                     (maxChildHeight + (2f * padding)));
  }

  @Override
  public void doLayout(BWidget[] children)
  {
    double width = getWidth();
    double height = getHeight();
    // Each child gets an equal share of the full width and the full height, offset by the padding;
    // with a width of 300 and two children, they sit at x = 3 and x = 153, each 150 wide. With no
    // children the division yields infinity but the loop never runs.
    double childWidth = (width / children.length);
    for(int i=0; i<children.length; i++)
    {
      double xCoordForChild = padding + (childWidth * i);
      children[i].setBounds(xCoordForChild, padding, childWidth, height);
    }
  }
  
  public void doClearMessages()
  {
    getMessage1().setImage(BImage.NULL);
    getMessage1().setText("");
    getMessage2().setImage(BImage.NULL);
    getMessage2().setText("");
    // Zero means no clear is pending, which stops animate from clearing again.
    clearTicks = 0;
  }
  
  public void animate()
  {
    // Clears only when a deadline has been set and the current tick count has moved past it.
    if ((clearTicks != 0) && (Clock.ticks() > clearTicks))
      doClearMessages();
  }
  
  public void clearSoon()
  {
    // Ticks are milliseconds, so messages clear about 10 seconds after this call; calling it again
    // pushes the deadline later instead of adding a second one.
    clearTicks = (Clock.ticks() + 10000);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  protected long clearTicks = 0;
  protected Clock.Ticket clearSoonTicket;
}
