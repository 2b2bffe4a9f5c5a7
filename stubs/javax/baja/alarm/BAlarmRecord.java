// Stand-in for the framework's alarm record: one alarm with its source, state, data and ack (javax.baja.alarm).
package javax.baja.alarm;

import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmRecord extends BStruct
{
  public static final Property timestamp = newProperty(0, BAbsTime.DEFAULT, null);
  /**
   * A string here; the framework's record keeps its uuid as a BUuid.
   */
  public static final Property uuid = newProperty(0, "", null);
  public static final Property source = newProperty(0, BOrdList.NULL, null);
  public static final Property sourceState = newProperty(0, BSourceState.normal, null);
  public static final Property ackState = newProperty(0, BAckState.acked, null);
  public static final Property ackRequired = newProperty(0, true, null);
  public static final Property alarmClass = newProperty(0, "defaultAlarmClass", null);
  public static final Property alarmData = newProperty(0, BFacets.NULL, null);
  public static final Property ackTime = newProperty(0, BAbsTime.DEFAULT, null);
  public static final Property user = newProperty(0, "", null);
  public static final Property alarmTransition = newProperty(0, BSourceState.normal, null);
  /** The transition the alarm was raised on (offnormal, fault), kept when it returns to normal. */
  public BSourceState getAlarmTransition() { return (BSourceState)get(alarmTransition); }
  public void setAlarmTransition(BSourceState v) { set(alarmTransition, v, null); }
  public static final Property normalTime = newProperty(0, BAbsTime.DEFAULT, null);

  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }
  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }
  public String getUuid() { return getString(uuid); }
  public void setUuid(String v) { setString(uuid, v, null); }
  public BOrdList getSource() { return (BOrdList)get(source); }
  public void setSource(BOrdList v) { set(source, v, null); }
  public BSourceState getSourceState() { return (BSourceState)get(sourceState); }
  public void setSourceState(BSourceState v) { set(sourceState, v, null); }
  public BAckState getAckState() { return (BAckState)get(ackState); }
  public void setAckState(BAckState v) { set(ackState, v, null); }
  public boolean getAckRequired() { return getBoolean(ackRequired); }
  public void setAckRequired(boolean v) { setBoolean(ackRequired, v, null); }
  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }
  public BFacets getAlarmData() { return (BFacets)get(alarmData); }
  public void setAlarmData(BFacets v) { set(alarmData, v, null); }
  public BAbsTime getAckTime() { return (BAbsTime)get(ackTime); }
  public void setAckTime(BAbsTime v) { set(ackTime, v, null); }
  public String getUser() { return getString(user); }
  public void setUser(String v) { setString(user, v, null); }
  public BAbsTime getNormalTime() { return (BAbsTime)get(normalTime); }
  public void setNormalTime(BAbsTime v) { set(normalTime, v, null); }

  public boolean isAcknowledged() { return getAckState() == BAckState.acked; }
  public boolean isAckPending() { return getAckState() == BAckState.ackPending; }
  public static final javax.baja.sys.BFacets TIMESTAMP_FACETS = javax.baja.sys.BFacets.make(javax.baja.sys.BFacets.SHOW_SECONDS, javax.baja.sys.BBoolean.TRUE);
  public BAlarmRecord() {}
  public BAlarmRecord(javax.baja.util.BUuid uuid) { setUuid(uuid.toString()); }
  public boolean isNormal() { return getSourceState() == BSourceState.normal; }
  public boolean isOpen() { return !isAcknowledged() || !isNormal(); }

  public static final Type TYPE = Sys.loadType(BAlarmRecord.class);
  public Type getType() { return TYPE; }
}
