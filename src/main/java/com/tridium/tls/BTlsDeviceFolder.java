package com.tridium.tls;

import javax.baja.driver.BDeviceFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Folder of gauge console devices.
 */
public class BTlsDeviceFolder extends BDeviceFolder
{
  /**
   * Returns the registered type, so the framework sees this folder class and not its superclass.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTlsDeviceFolder.class);
}
