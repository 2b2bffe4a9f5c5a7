/*
 * Folder type for grouping Maxpro camera devices; it adds nothing to the base video device folder
 * beyond registering its own type.
 */
package com.tridium.maxpro.camera;

import com.tridium.nvideo.BVideoDeviceFolder;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BMaxproCameraFolder extends BVideoDeviceFolder {

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMaxproCameraFolder.class);

}
