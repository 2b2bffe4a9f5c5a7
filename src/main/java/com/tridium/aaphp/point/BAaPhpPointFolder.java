package com.tridium.aaphp.point;

import com.tridium.aaphp.BAaPhpDevice;
import com.tridium.aaphp.BAaPhpNetwork;

import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * AaPhp point folder.
 */
public class BAaPhpPointFolder extends BPointFolder
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BAaPhpPointFolder.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public final BAaPhpNetwork getAaPhpNetwork() { return (BAaPhpNetwork)getNetwork(); }
  /**
   * These casts assume the folder is placed under an AaPhp device and network.
   */
  public final BAaPhpDevice  getAaPhpDevice()  { return (BAaPhpDevice)getDevice(); }
}
