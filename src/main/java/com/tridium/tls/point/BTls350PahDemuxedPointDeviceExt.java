/*
 * Point device extension for a console device that builds demuxed proxy extensions and uses the
 * PAH demuxed points folder for its points.
 */
package com.tridium.tls.point;

import com.tridium.tls.devices.BTls350ConsoleDevice;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTls350PahDemuxedPointDeviceExt extends BTls350ConsoleDevicePointDeviceExt
{
   /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTls350PahDemuxedPointDeviceExt.class);
  
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public Type getProxyExtType() 
  {
    // Each proxy is a demuxed extension that reads one field out of a shared message.
    return BTls350DemuxedProxyExt.TYPE;
  }

  public Type getPointFolderType()
  {
    // Supplies the folder type whose started() wires the seven alarm history points.
    return BTls350PahDemuxedPointsFolder.TYPE;
  }
    
  public Type getDeviceType()
  {
    return BTls350ConsoleDevice.TYPE;
  }        

}
