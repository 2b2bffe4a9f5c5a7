package com.tridium.nc.point;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The point id of a change-of-value request and the id of the message that asked.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "pointId", type = "String", defaultValue = "\"\""),
  @NiagaraProperty(name = "messageId", type = "String", defaultValue = "\"\"")
})
public class BSetCovParameter
  extends BStruct
{
  // Property names and defaults must match the annotation.
  public static final Property pointId = newProperty(0, "", null);
  public String getPointId() { return getString(pointId); }

  public static final Property messageId = newProperty(0, "", null);
  public String getMessageId() { return getString(messageId); }

  // Sets only the point id; the message id stays "".
  public static BSetCovParameter make(String pointId)
  {
    BSetCovParameter p = new BSetCovParameter();
    p.setString(BSetCovParameter.pointId, pointId, null);
    return p;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSetCovParameter.class);
}
