package com.tridium.nc.point;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The point id of a subscription request, the id of the message that asked and how long the
 * subscription lasts.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "pointId", type = "String", defaultValue = "\"\""),
  @NiagaraProperty(name = "messageId", type = "String", defaultValue = "\"\""),
  @NiagaraProperty(name = "duration", type = "BRelTime", defaultValue = "BRelTime.makeMinutes(5)")
})
public class BSubscribePointParameter
  extends BStruct
{
  public static final Property pointId = newProperty(0, "", null);
  public String getPointId() { return getString(pointId); }

  public static final Property messageId = newProperty(0, "", null);
  public String getMessageId() { return getString(messageId); }

  // The default of 5 minutes matches the tuning policy's covModeDuration default.
  public static final Property duration = newProperty(0, BRelTime.makeMinutes(5), null);
  public BRelTime getDuration() { return (BRelTime)get(duration); }

  // Sets only the point id; the message id stays "" and the duration 5 minutes.
  public static BSubscribePointParameter make(String pointId)
  {
    BSubscribePointParameter p = new BSubscribePointParameter();
    p.setString(BSubscribePointParameter.pointId, pointId, null);
    return p;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSubscribePointParameter.class);
}
