// Stand-in for the framework's workbench helpers (com.tridium.workbench.util): the workbench
// shares the station's process here, so a widget's station services are the running station's.
package com.tridium.workbench.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public final class WbUtil
{
  private WbUtil() {}

  /** The service of the type in the station the widget works on, or null. */
  public static BComponent findService(BWidget widget, Type type)
  {
    // This stub ignores the widget and always asks this process.
    try { return Sys.getService(type); }
    catch (RuntimeException e) { return null; }
  }
}
