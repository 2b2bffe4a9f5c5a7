package com.tridium.tls.point;

import com.tridium.tls.BTlsDevice;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base point device extension for the 350 console; proxies default to BTls350ProxyExt and the
 * device to BTlsDevice.
 */
public abstract class BTls350PointDeviceExt extends BTlsPointDeviceExt
{   
   /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTls350PointDeviceExt.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public Type getProxyExtType()
  {
    // Subclasses may return a narrower proxy type, as the demuxed extensions do.
    return BTls350ProxyExt.TYPE;
  }  
  
 /*** The point folder type can be overridden by sub types. */
  public Type getPointFolderType()
  {
    return super.getPointFolderType();
  }
  
  public Type getDeviceType()
  {
    return BTlsDevice.TYPE;
  }      

}
