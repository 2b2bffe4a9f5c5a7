package com.tridium.ccn.tables;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnTableGroup holds a controller's tables of one type.
 */
public final class BCcnTableGroup extends BComponent
{
  /**
   * Only tables may be placed in a group.
   */
  public boolean isChildLegal(BComponent child) { return child instanceof BCcnTable; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnTableGroup.class);
}
