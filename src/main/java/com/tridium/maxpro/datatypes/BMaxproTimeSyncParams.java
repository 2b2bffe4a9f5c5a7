/*
 * Groups the settings for periodic time synchronization: an on/off switch, a sync interval and a
 * tolerance duration. Each is a plain property with a getter and setter; the two durations carry
 * min and max facets bounding the values they describe. The struct presents itself with the
 * standard clock icon.
 */
package com.tridium.maxpro.datatypes;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

@NiagaraProperties ({

        // Time sync is disabled by default.
        @NiagaraProperty(
          name = "enable", type = "boolean", defaultValue = "false"
        ),

        @NiagaraProperty(
          name = "interval", type = "BRelTime", defaultValue = "BRelTime.makeMinutes(5)",
          facets = { @Facet("BFacets.make(BFacets.MIN, BRelTime.makeMinutes(1), BFacets.MAX, BRelTime.makeHours(24))") }
        ),
        
        @NiagaraProperty(
          name = "tolerance", type = "BRelTime", defaultValue = "BRelTime.makeSeconds(30)",
          facets = { @Facet("BFacets.make( BFacets.MIN, BRelTime.makeSeconds(2), BFacets.MAX, BRelTime.makeMinutes(5))") }
        )
})



public class BMaxproTimeSyncParams extends BStruct
{
  public boolean getEnable() { return getBoolean(enable); }
  public void setEnable(boolean v) { setBoolean(enable, v, null); }
  public static final Property enable = newProperty(0, false, null);

  public BRelTime getInterval() { return (BRelTime) get(interval); }
  public void setInterval(BRelTime v) { set(interval, v, null); }
  // Default 5 minutes, range 1 minute to 24 hours; these facets mirror the annotation, which
  // spells the keys as BFacets.MIN and BFacets.MAX.
  public static final Property interval = newProperty(0, BRelTime.makeMinutes(5), BFacets.make("min", BRelTime.makeMinutes(1), "max", BRelTime.makeHours(24)));
  
  public BRelTime getTolerance() { return (BRelTime) get(tolerance); }
  public void setTolerance(BRelTime v) { set(tolerance, v, null); }
  // Default 30 seconds, range 2 seconds to 5 minutes.
  public static final Property tolerance = newProperty(0, BRelTime.makeSeconds(30), BFacets.make("min", BRelTime.makeSeconds(2), "max", BRelTime.makeMinutes(5)));

  // TYPE
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMaxproTimeSyncParams.class);
  
  // Supplies the standard clock.png icon for this struct.
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("clock.png" );

}
