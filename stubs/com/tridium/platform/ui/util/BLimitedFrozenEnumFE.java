// Stand-in for the framework's enum field editor limited to the ordinals of the facets' range
// (com.tridium.platform.ui.util).
package com.tridium.platform.ui.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.workbench.fieldeditors.BFrozenEnumFE;

public class BLimitedFrozenEnumFE extends BFrozenEnumFE
{
  public static final Type TYPE = Sys.loadType(BLimitedFrozenEnumFE.class);
  public Type getType() { return TYPE; }
}
