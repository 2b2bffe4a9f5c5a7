/*
 * Binds the AaPhp driver's point layer to its own types. The framework asks this extension which
 * device type it belongs under, which folder type to create, and which proxy extension new points
 * get, here BAaPhpAttributeProxyExt.
 */
package com.tridium.aaphp.point;

import com.tridium.aaphp.BAaPhpDevice;
import com.tridium.aaphp.BAaPhpNetwork;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * AaPhp point device extension.
 */
public class BAaPhpPointDeviceExt extends BPointDeviceExt
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BAaPhpPointDeviceExt.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public final BAaPhpNetwork getAaPhpNetwork() { return (BAaPhpNetwork)getNetwork(); }
  /**
   * These casts throw if the extension sits under a network or device of another type.
   */
  public final BAaPhpDevice  getAaPhpDevice()  { return (BAaPhpDevice)getDevice(); }

  public Type getDeviceType()      { return BAaPhpDevice.TYPE; }
  public Type getPointFolderType() { return BAaPhpPointFolder.TYPE; }
  public Type getProxyExtType()    { return BAaPhpAttributeProxyExt.TYPE; }
}
