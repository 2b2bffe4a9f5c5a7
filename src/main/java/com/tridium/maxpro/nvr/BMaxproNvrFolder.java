/*
 * Provides a folder for grouping Maxpro NVR devices. All folder behaviour comes from
 * BVideoDeviceFolder; this class only registers its own type.
 */
package com.tridium.maxpro.nvr;

import com.tridium.nvideo.BVideoDeviceFolder;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BMaxproNvrFolder extends BVideoDeviceFolder
{

//region Type
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMaxproNvrFolder.class);

//endregion Type

}
