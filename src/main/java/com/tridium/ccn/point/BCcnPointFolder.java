package com.tridium.ccn.point;

import com.tridium.ccn.BCcnDevice;

import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A folder of a CCN device's tables and points.
 */
public class BCcnPointFolder extends BPointFolder
{
  public BCcnDevice getCcnDevice()
  {
    // Walks up through any nesting of folders to the nearest points extension. Returns null when
    // the folder is not under one.
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BCcnPointDeviceExt) return ((BCcnPointDeviceExt)p).getCcnDevice();
    return null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnPointFolder.class);
}
