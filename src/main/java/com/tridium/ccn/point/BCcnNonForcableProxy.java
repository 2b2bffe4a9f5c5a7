package com.tridium.ccn.point;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The proxy of a CCN point whose value the controller does not let be forced: read only.
 */
public class BCcnNonForcableProxy extends BCcnProxyExt
{
  /**
   * Read only regardless of the forceable flag. newPoint picks this proxy only for entries that
   * are not forceable.
   */
  public BReadWriteMode getMode() { return BReadWriteMode.readonly; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnNonForcableProxy.class);
}
