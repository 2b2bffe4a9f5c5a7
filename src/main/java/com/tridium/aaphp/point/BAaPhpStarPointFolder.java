package com.tridium.aaphp.point;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAaPhpStarPointFolder is a point folder whose parent must be
 * an BAaPhpStarDevice.
 */
public class BAaPhpStarPointFolder extends BAaPhpPointFolder
{ 
//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * Adds no behaviour; its type lets the device ext create star-specific folders.
   */
  public static final Type TYPE = Sys.loadType(BAaPhpStarPointFolder.class);

}
