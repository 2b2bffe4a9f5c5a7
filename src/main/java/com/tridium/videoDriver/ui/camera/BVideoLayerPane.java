/*
 * Layout pane that gives every child the pane's full bounds, stacking them as layers over the same
 * area.
 */
package com.tridium.videoDriver.ui.camera;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;

public class BVideoLayerPane extends BPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoLayerPane.class);

  @Override
  public void doLayout(BWidget [] children)
  {
    final double w = getWidth();
    final double h = getHeight();
    
    if (children != null)
    {
      for (int i=0; i<children.length; i++)
      {
        children[i].setBounds(0,0,w,h);
      }
    }
  }
  
  public void computePreferredSize()
  {
    // Asks for 640 by 480 whatever its children are.
    setPreferredSize(640,480);
  }
}
