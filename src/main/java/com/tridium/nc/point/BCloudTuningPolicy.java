package com.tridium.nc.point;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The defaults of the cloud's writes (priority 1-17, how long a write holds) and how long a
 * point's change-of-value mode lasts.
 */
@NiagaraType
@NiagaraProperties({
  // Defaults are priority 16, writes held 1 hour, change-of-value mode lasting 5 minutes.
  @NiagaraProperty(name = "defaultPriority", type = "BDynamicEnum", defaultValue = "BDynamicEnum.make(16)"),
  @NiagaraProperty(name = "defaultDuration", type = "BRelTime", defaultValue = "BRelTime.makeHours(1)"),
  @NiagaraProperty(name = "covModeDuration", type = "BRelTime", defaultValue = "BRelTime.makeMinutes(5)")
})
public class BCloudTuningPolicy
  extends BComponent
{
  // Each default here must match its annotation.
  public static final Property defaultPriority = newProperty(0, BDynamicEnum.make(16), null);
  public BDynamicEnum getDefaultPriority() { return (BDynamicEnum)get(defaultPriority); }

  public static final Property defaultDuration = newProperty(0, BRelTime.makeHours(1), null);
  public BRelTime getDefaultDuration() { return (BRelTime)get(defaultDuration); }

  public static final Property covModeDuration = newProperty(0, BRelTime.makeMinutes(5), null);
  public BRelTime getCovModeDuration() { return (BRelTime)get(covModeDuration); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudTuningPolicy.class);
}
