package com.tridium.nc.cmds;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A cloud write held on a cloud point (cloudWrite_inN): its value, linked to the station point's
 * input, who wrote it and when it expires. On expiry the link goes and the input is released.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "value", type = "BValue", defaultValue = "BString.make(\"\")"),
  @NiagaraProperty(name = "source", type = "String", defaultValue = "\"\""),
  @NiagaraProperty(name = "expiration", type = "BAbsTime", defaultValue = "BAbsTime.NULL")
})
@NiagaraAction(name = "expire")
public class BCloudWriteInfo
  extends BComponent
{
  public static final Property value = newProperty(0, BString.make(""), null);
  public BValue getValue() { return get(value); }
  public void setValue(BValue v) { set(value, v, null); }

  public static final Property source = newProperty(0, "", null);
  public void setSource(String v) { setString(source, v, null); }

  public static final Property expiration = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getExpiration() { return (BAbsTime)get(expiration); }
  public void setExpiration(BAbsTime v) { set(expiration, v, null); }

  public static final Action expire = newAction(0, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudWriteInfo.class);

  /** Schedules the write's expiry. */
  public void makeTicket()
  {
    // The ticket is kept so that stopping the write cancels a pending expiry.
    ticket = Clock.schedule(this, getExpiration(), expire, null);
  }

  /** Removes the write's link from the station point, releases its input and removes this write. */
  public void doExpire()
  {
    BComplex parent = getParent();
    // Only a write held on a control point can expire; otherwise nothing is removed.
    if (!(parent instanceof BControlPoint))
    {
      return;
    }
    BControlPoint cloudPoint = (BControlPoint)parent;
    // e.g. cloudWrite_in10 gives in10, the station point's input slot.
    String slot = getName().substring("cloudWrite_".length());
    // Expects the cloud point's proxy extension to be a BCloudProxyExt.
    Object target = ((com.tridium.nc.point.BCloudProxyExt)cloudPoint.getProxyExt()).getPoint();
    if (target instanceof BControlPoint)
    {
      BControlPoint stationPoint = (BControlPoint)target;
      // The link is removed only if present, so a missing link does not stop the release.
      if (stationPoint.get("writeLink_" + slot) != null)
      {
        stationPoint.remove("writeLink_" + slot);
      }
      // The input returns to a copy of its default with null status, so it no longer holds the
      // cloud's value.
      BValue released = stationPoint.getProperty(slot).getDefaultValue().newCopy();
      if (released instanceof BStatusValue)
      {
        ((BStatusValue)released).setStatus(BStatus.nullStatus);
      }
      stationPoint.set(slot, released);
    }
    // Removed even when the target is not a control point, so the write goes once expired.
    cloudPoint.remove(getName());
  }

  @Override
  public void stopped() throws Exception
  {
    // Null when no expiry was scheduled.
    if (ticket != null)
    {
      ticket.cancel();
    }
    super.stopped();
  }

  private Clock.Ticket ticket;
}
