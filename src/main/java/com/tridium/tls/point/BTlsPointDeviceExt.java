package com.tridium.tls.point;

import com.tridium.tls.BTlsDevice;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Points extension base of the console's devices: its subtypes name the device type, the proxy
 * extension type of new points and the folder type of new point folders.
 */
public abstract class BTlsPointDeviceExt extends BPointDeviceExt
{
  @Override
  public Type getType() { return TYPE; }
  /**
   * Registered type that getType reports, even though the class is abstract.
   */
  public static final Type TYPE = Sys.loadType(BTlsPointDeviceExt.class);

  /** New point folders are plain console point folders. */
  @Override
  public Type getPointFolderType() { return BTlsPointFolder.TYPE; }

  /**
   * Only a console device may hold this extension; any other parent is refused.
   */
  @Override
  public boolean isParentLegal(BComponent parent) { return parent instanceof BTlsDevice; }
}
