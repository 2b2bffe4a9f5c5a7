package com.tridium.tls.point;

import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Folder of a console device's points.
 */
public class BTlsPointFolder extends BPointFolder
{
  @Override
  public Type getType() { return TYPE; }
  /**
   * Registered type that getType reports for every folder.
   */
  public static final Type TYPE = Sys.loadType(BTlsPointFolder.class);
}
