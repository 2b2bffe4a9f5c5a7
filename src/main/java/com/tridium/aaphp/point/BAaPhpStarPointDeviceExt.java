package com.tridium.aaphp.point;

import com.tridium.aaphp.BAaPhpStarDevice;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Default point device ext for AaPhpStarDevice.
 */
public class BAaPhpStarPointDeviceExt
  extends BAaPhpPointDeviceExt
{ 
//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAaPhpStarPointDeviceExt.class);


  /**
   * Get type of associated BAaPhpDevice
   */
  public Type getDeviceType() 
  {
    // Ties this device ext to the star device, so its points use the star folder and proxy types
    // below.
    return BAaPhpStarDevice.TYPE; 
  }

  /**
   * Get the type for the point folders
   */
  public Type getPointFolderType() 
  { 
    return BAaPhpStarPointFolder.TYPE; 
  }

  /**
   * Get type of the ProxyExt used on the proxy points.
   */
  public Type getProxyExtType() 
  { 
    return BAaPhpStarProxyExt.TYPE; 
  }
}
