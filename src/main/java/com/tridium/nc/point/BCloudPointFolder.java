package com.tridium.nc.point;

import javax.baja.driver.point.BPointFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A folder of cloud points.
 */
@NiagaraType
public class BCloudPointFolder
  extends BPointFolder
{
  /**
   * Has no behavior of its own; it only groups cloud points under the extension.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudPointFolder.class);
}
