package com.tridium.nc.point;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The station points to learn as cloud points: their ords, separated by commas.
 */
@NiagaraType
@NiagaraProperty(name = "pointOrds", type = "String", defaultValue = "\"\"")
public class BCloudLearnConfig
  extends BStruct
{
  /**
   * Blank entries between commas are skipped by the learn job, so an empty string learns nothing.
   */
  public static final Property pointOrds = newProperty(0, "", null);
  public String getPointOrds() { return getString(pointOrds); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudLearnConfig.class);
}
