// Stand-in for the framework's component helpers (com.tridium.util): a property set, or added when
// the component lacks it.
package com.tridium.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

public final class CompUtil
{
  public static void setOrAdd(BComponent comp, String name, BValue value, int flags, BFacets facets, Context cx)
  {
    if (comp.getProperty(name) == null) comp.add(name, value, flags, facets, cx);
    else comp.set(comp.getProperty(name), value, cx);
  }

  private CompUtil() {}
}
