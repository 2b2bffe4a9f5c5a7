package com.tridium.nc.point;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The query whose control points a point discovery finds.
 */
@NiagaraType
@NiagaraProperty(name = "pointQuery", type = "BOrd", defaultValue = "BOrd.make(\"station:|slot:/|bql:select * from control:ControlPoint\")")
public class BCloudPointDiscoveryPreferences
  extends BNDiscoveryPreferences
{
  /**
   * By default this finds every control point of the station, searching from the root slot down.
   * Keep it equal to the annotation's default.
   */
  public static final Property pointQuery = newProperty(0, BOrd.make("station:|slot:/|bql:select * from control:ControlPoint"), null);
  public BOrd getPointQuery() { return (BOrd)get(pointQuery); }
  public void setPointQuery(BOrd v) { set(pointQuery, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudPointDiscoveryPreferences.class);
}
