/*
 * Split pane that, on its first layout with a non-zero size, places the divider so the first
 * widget gets its preferred width or height. Later layouts are left to the standard split pane,
 * and the firstTime flag records whether that initial sizing has happened.
 */
package com.tridium.videoDriver.ui.multistream;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.pane.BSplitPane;

/**
 *  A SplitPane that sets its initial divider position
 *  based on the first child's preferred size
 *
 */
public class BVideoSplitPaneSizerPane
  extends BSplitPane
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoSplitPaneSizerPane.class);

  public BVideoSplitPaneSizerPane()
  {
    super();
  }

  public BVideoSplitPaneSizerPane(BOrientation orientation)
  {
    super(orientation, 0.0);
  }


    public BVideoSplitPaneSizerPane(BWidget widget1, BWidget widget2)
    {
      super(widget1, widget2);
    }

    public void doLayout(BWidget[] kids)
    {
      // Returning while a dimension is zero leaves firstTime set and avoids dividing by zero
      // below.
      if (getWidth() == 0 || getHeight() == 0)
      {
        return;
      }

      if (firstTime)
      {
        if (getOrientation() == BOrientation.horizontal)
        {
          computeInitialDividerHorizontal();
        }
        else if (getOrientation() == BOrientation.vertical)
        {
          computeInitialDividerVertical();
        }

        firstTime = false;
      }
      super.doLayout(kids);
    }

    protected void computeInitialDividerHorizontal()
    {
      BWidget w1 = getWidget1();
      w1.computePreferredSize();

      // The position is given as a percentage of the width; for example, preferred width 150,
      // divider 10 and width 800 give 20.
      setDividerPosition((w1.getPreferredWidth() + getDividerWidth()) / getWidth() * 100.0);
    }

    protected void computeInitialDividerVertical()
    {
      BWidget w1 = getWidget1();
      w1.computePreferredSize();

      setDividerPosition((w1.getPreferredHeight() + getDividerWidth()) / getHeight() * 100.0);
    }

    protected boolean firstTime = true;
}
