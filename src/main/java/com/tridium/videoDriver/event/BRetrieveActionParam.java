package com.tridium.videoDriver.event;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * A request for recorded events: those around a time (a negative count: before it, newest
 * first; a positive count: after it), who asked, and why it failed when it did.
 */
public class BRetrieveActionParam extends BStruct
{
  public static final Property timeIndex = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getTimeIndex() { return (BAbsTime)get(timeIndex); }
  public void setTimeIndex(BAbsTime v) { set(timeIndex, v, null); }

  /**
   * Twenty events unless the request says otherwise. The sign gives the direction from timeIndex,
   * e.g. -20 is the twenty before it.
   */
  public static final Property numEvents = newProperty(0, 20, null);
  public int getNumEvents() { return getInt(numEvents); }
  public void setNumEvents(int v) { setInt(numEvents, v, null); }

  /**
   * Copied into both the result and the failure, so a client can pick out its own replies.
   */
  public static final Property clientSessionId = newProperty(0, "", null);
  public String getClientSessionId() { return getString(clientSessionId); }
  public void setClientSessionId(String v) { setString(clientSessionId, v, null); }

  /**
   * Stays at the default on requests; eventListFailed sets it only on the copy it fires.
   */
  public static final Property faultCause = newProperty(0, BFormat.DEFAULT, null);
  public BFormat getFaultCause() { return (BFormat)get(faultCause); }
  public void setFaultCause(BFormat v) { set(faultCause, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRetrieveActionParam.class);
}
