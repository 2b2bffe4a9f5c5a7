/*
 * Draws a horizontal storage bar that shows used and overhead bytes as fractions of storageSize,
 * or, while the flushing flag is set, a moving diagonal stripe pattern. Callers push byte counts
 * through three synchronized setters, which clamp each count, fire valueChanged and request a
 * repaint. paint turns those counts into segment widths through the percentage getters. The free
 * count is only reported: the free brush fills the whole bar first, and the used and overhead
 * segments are drawn over it from the left. animate shifts the stripe offset that paint reads.
 */
package com.tridium.platDataRecovery.ui;

import javax.baja.data.BIDataValue;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.units.BUnit;

/**
 * BDataRecoveryStorageBar displays the used, overhead and free portions
 * of the storage.
 *
 */
@NiagaraType
@NiagaraProperties({
   @NiagaraProperty(
     name = "storageSize",
     type = "double",
     defaultValue = "1024",
     facets = @Facet("BFacets.make(new String[] { BFacets.UNITS }, new BIDataValue[] { BUnit.getUnit(\"byte\") })")
   ),
   @NiagaraProperty(
     name = "textFont",
     type = "BFont",
     defaultValue = "BFont.NULL"
   ),
   @NiagaraProperty(
     name = "usedBarBrush",
     type = "BBrush",
     defaultValue = "BColor.cadetBlue.toBrush()"
   ),
   @NiagaraProperty(
     name = "overheadBarBrush",
     type = "BBrush",
     defaultValue = "BColor.gray.toBrush()"
   ),
   @NiagaraProperty(
     name = "freeBarBrush",
     type = "BBrush",
     defaultValue = "BColor.white.toBrush()"
   ),
   @NiagaraProperty(
     name = "flushing",
     type = "boolean",
     defaultValue = "BBoolean.FALSE"
   )
})
@NiagaraTopic( name = "valueChanged", eventType = "BWidgetEvent")
public class BDataRecoveryStorageBar extends BWidget
{
  @Override
  public Type getType() { return TYPE; }

  /**
   * Storage bar size.
   */
  public double getStorageSize() { return getDouble(storageSize); }
  public void setStorageSize(double v) { setDouble(storageSize, v, null); }
  // Divisor for every percentage getter, so it sets the bar's scale; because the division is done
  // in double, a size of zero makes the percentages non-finite rather than throwing.
  public static final Property storageSize = newProperty(0, 1024,
      BFacets.make(new String[] { BFacets.UNITS }, new BIDataValue[] { BUnit.getUnit("byte") }));

  /**
   * Text font.
   */
  public BFont getTextFont() { return (BFont) get(textFont); }
  public void setTextFont(BFont v) { set(textFont, v, null); }
  public static final Property textFont = newProperty(0, BFont.NULL, null);

  /**
   * Used bar brush.
   */
  public BBrush getUsedBarBrush() { return (BBrush) get(usedBarBrush); }
  public void setUsedBarBrush(BBrush v) { set(usedBarBrush, v, null); }
  public static final Property usedBarBrush = newProperty(0, BColor.cadetBlue.toBrush(), null);

  /**
   * Overhead bar brush.
   */
  public BBrush getOverheadBarBrush() { return (BBrush) get(overheadBarBrush); }
  public void setOverheadBarBrush(BBrush v) { set(overheadBarBrush, v, null); }
  public static final Property overheadBarBrush = newProperty(0, BColor.gray.toBrush(), null);

  /**
   * Free bar brush.
   */
  public BBrush getFreeBarBrush() { return (BBrush) get(freeBarBrush); }
  public void setFreeBarBrush(BBrush v) { set(freeBarBrush, v, null); }
  public static final Property freeBarBrush = newProperty(0, BColor.white.toBrush(), null);

  /**
   * Flushing indicator.
   */
  public boolean getFlushing() { return getBoolean(flushing); }
  public void setFlushing(boolean b) { setBoolean(flushing, b, null); }
  public static final Property flushing = newProperty(0, BBoolean.FALSE, null);

  /**
   * Fired when a value changes.
   */
  public void fireValueChanged(BWidgetEvent event) { fire(valueChanged, event, null); }
  public static final Topic valueChanged = newTopic(0, null);

////////////////////////////////////////////////////////////////
//Construction fields
////////////////////////////////////////////////////////////////

  /**
   * The type for this Java class
   */
  public static final Type TYPE = Sys.loadType(BDataRecoveryStorageBar.class);

////////////////////////////////////////////////////////////////
//Construction methods
////////////////////////////////////////////////////////////////

  /**
   * Default Constructor.
   */
  public BDataRecoveryStorageBar()
  {
  }

  // The int maximum becomes the storage size. The used, overhead and free counts keep their zero
  // defaults.
  public BDataRecoveryStorageBar(int max)
  {
    this();
    setStorageSize(max);
  }

////////////////////////////////////////////////////////////////
//UI methods
////////////////////////////////////////////////////////////////

  @Override
  public void computePreferredSize()
  {
    // The size is fixed and does not depend on the font or the values.
    setPreferredSize(375, 30);
  }

  /**
   * Animates the stripe pattern to give the
   * illusion of movement when flushing.
   */
  @Override
  public void animate()
  {
    if (getFlushing())
    {
      // The offset steps 0, 4, 8, 12 and then wraps to 0. This matches the 16-pixel stripe period
      // in paint, so the wrap shows no jump. When not flushing, the offset is frozen and nothing
      // is repainted.
      inOff = inOff+4;
      if (inOff>=16)
        inOff = 0;
      repaint();
    }
  }

  @Override
  public void paint(Graphics g)
  {
    double w = getWidth();
    double h = getHeight();
    BBrush usedBrush = getUsedBarBrush();
    BBrush freeBrush = getFreeBarBrush();
    BBrush overheadBrush = getOverheadBarBrush();

    if (getFlushing())
    {
      g.setBrush(overheadBrush);
      g.fillRect(0, 0, w, h);
      g.setBrush(usedBrush);
      // Starting one period plus the bar height left of the origin lets diagonal stripes that
      // begin off-screen still cover the left edge. For example, h=30 gives -46, and even with
      // inOff at 12 the first stripe starts at -34 and its top end reaches -4.
      int nextStart = -(int) (h+16);

      while (nextStart < w)
      {
        int lnTop = nextStart+inOff;
        // Nine adjacent one-pixel lines, each rising from the bottom at x to the top at x+h, form
        // a 45-degree band about 9 pixels wide. The other 7 pixels of each period show the
        // overhead fill.
        g.strokeLine(lnTop,    h, lnTop+h,    0);
        g.strokeLine(lnTop+1,  h, lnTop+h+1,  0);
        g.strokeLine(lnTop+2,  h, lnTop+h+2,  0);
        g.strokeLine(lnTop+3,  h, lnTop+h+3,  0);
        g.strokeLine(lnTop+4,  h, lnTop+h+4,  0);
        g.strokeLine(lnTop+5,  h, lnTop+h+5,  0);
        g.strokeLine(lnTop+6,  h, lnTop+h+6,  0);
        g.strokeLine(lnTop+7,  h, lnTop+h+7,  0);
        g.strokeLine(lnTop+8,  h, lnTop+h+8,  0);

        nextStart = nextStart+16;
      }
      g.setBrush(BColor.black);
      g.strokeRect(0, 0, w-1, h-1);
    }
    else
    {
      g.setBrush(freeBrush);
      g.fillRect(0, 0, w, h);

      // Widths are truncated to whole pixels. For example, w=375, storageSize 1024 and used 512
      // gives 187.5, which becomes 187. The overhead segment starts where the used segment ends.
      int usedSize = (int) (getPercentUsed()*w);
      int overheadSize = (int) (getPercentOverhead()*w);
      g.setBrush(usedBrush);
      g.fillRect(0, 0, usedSize, h);
      g.setBrush(overheadBrush);
      g.fillRect(usedSize, 0, overheadSize, h);

      g.setBrush(BColor.black);
      g.strokeRect(0, 0, w-1, h-1);

      // Divider lines are drawn at both segment boundaries even when a segment has zero width; in
      // that case they fall on the left border.
      g.strokeLine(usedSize, 0, usedSize,  h);
      g.strokeLine(usedSize+overheadSize, 0, usedSize+overheadSize,  h);
    }
  }

  /**
   * @return the free value in bytes
   */
  public int getFreeValue()
  {
    // The counts are held as doubles so the percentage division is floating-point, but they are
    // reported as truncated ints.
    return (int)freeValue;
  }

  /**
   * @return the used value in bytes
   */
  public int getUsedValue()
  {
    return (int)usedValue;
  }

  /**
   * Returns the overhead value.
   * @return the overhead value in bytes
   */
  public int getOverheadValue()
  {
    return (int)overheadValue;
  }

  /**
   * @param v value in bytes
   */
  public void setUsedValue(int v)
  {
    // Negative values become 0, and values above the storage size become its truncated value; for
    // example, 2000 with a size of 1024 stores 1024. The three counts are clamped one at a time
    // and never checked against each other.
    synchronized(valuesMonitor)
    {
      if( v < 0 )
        v = 0;
      else if( v > getStorageSize() )
        v = (int) getStorageSize();

      usedValue = v;
      // The event is fired with a null argument before the repaint request, still inside the
      // monitor.
      fireValueChanged(null);
      repaint();
    }
  }

  /**
   * @param v value in bytes
   */
  public void setFreeValue(int v)
  {
    synchronized(valuesMonitor)
    {
      if (v < 0)
        v = 0;
      else if (v > getStorageSize())
        v = (int) getStorageSize();

      freeValue = v;
      fireValueChanged(null);
      repaint();
    }
  }

  /**
   * Sets the overhead value.
   * @param v overhead in bytes
   */
  public void setOverheadValue(int v)
  {
    synchronized (valuesMonitor)
    {
      if (v < 0)
        v = 0;
      else if (v > getStorageSize())
        v = (int) getStorageSize();

      overheadValue = v;
      fireValueChanged(null);
      repaint();
    }
  }

  /**
   * @return the percentage free [0, 1]
   */
  public double getPercentFree()
  {
    // The fields are read without valuesMonitor, so a reader running at the same time as a setter
    // may combine an old count with a new one.
    return freeValue/getStorageSize();
  }

  /**
   * @return the percentage used [0, 1]
   */
  public double getPercentUsed()
  {
    return usedValue/getStorageSize();
  }

  /**
   * Returns the percentage used by overhead data.
   * @return overhead percentage [0, 1]
   */
  public double getPercentOverhead()
  {
    return overheadValue/getStorageSize();
  }

  /**
   * Gets the percentage full (used plus overhead).
   * @return the percentage full
   */
  public double getPercentFull()
  {
    // Used and overhead are clamped separately, so this sum can exceed 1. For example, 700 used
    // plus 500 overhead of 1024 gives about 1.17.
    return (overheadValue + usedValue)/getStorageSize();
  }

////////////////////////////////////////////////////////////////
//Fields
////////////////////////////////////////////////////////////////

  private final Object valuesMonitor = new Object();
  private double usedValue = 0;
  private double freeValue = 0;
  private double overheadValue = 0;
  // Horizontal pixel shift of the flushing stripes, always one of 0, 4, 8 or 12.
  private int inOff = 0;
}
