// Stand-in for the framework's alarm helper of a source: raises offnormal/fault alarms into the
// alarm service, returns them to normal and acks them (javax.baja.alarm).
package javax.baja.alarm;

import java.util.UUID;

import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;

public class AlarmSupport
{
  public AlarmSupport(BIAlarmSource source, BAlarmSourceInfo info)
  {
    this.source = source;
    this.info = info;
  }

  /** The support of an alarm extension: its class, the texts and data the extension gives each record. */
  public AlarmSupport(BIAlarmSource source, String alarmClass) { this(source, new BAlarmSourceInfo()); info.setAlarmClass(alarmClass); }
  public void setAlarmClass(String alarmClass) { info.setAlarmClass(alarmClass); }
  public javax.baja.naming.BOrdList getSourceOrd() { return BOrdList.make(((BComponent)source).getSlotPathOrd()); }
  /**
   * The data is ignored here; the framework's support adds it to the record's alarm data on the
   * return to normal.
   */
  public void toNormal(BFacets data, Context cx) throws Exception { toNormal(cx); }
  public BAlarmRecord newOffnormalAlarm(BFacets data) throws Exception { return raise(BSourceState.offnormal, info.getToOffnormalText().format(source), data); }
  public BAlarmRecord newFaultAlarm(BFacets data) throws Exception { return raise(BSourceState.fault, info.getToFaultText().format(source), data); }
  public BAlarmRecord newAlert(BFacets data) throws Exception { return raise(BSourceState.alert, info.getToOffnormalText().format(source), data); }

  private BAlarmRecord raise(BSourceState state, String text, BFacets data)
  {
    BAlarmRecord r = new BAlarmRecord();
    r.setUuid(UUID.randomUUID().toString());
    r.setTimestamp(BAbsTime.now());
    r.setSource(BOrdList.make(source instanceof BComponent ? ((BComponent)source).getSlotPathOrd() : javax.baja.naming.BOrd.NULL));
    r.setSourceState(state);
    r.setAlarmTransition(state);
    r.setAckRequired(info.getAckRequired());
    r.setAckState(info.getAckRequired() ? BAckState.unacked : BAckState.acked);
    r.setAlarmClass(info.getAlarmClass());
    r.setAlarmData(BFacets.make(BFacets.make("msgText", text), data));
    BAlarmService.get().routeAlarm(r);
    open = r;
    return r;
  }

  /** Returns the open alarm of this source to normal; nothing happens when none is open. */
  public void toNormal(Context cx) throws Exception
  {
    if (open == null) return;
    BAlarmService.get().toNormal(open);
    open = null;
  }

  /** Acks the source's alarm named by the record's uuid (or the open one). */
  public boolean ackAlarm(BAlarmRecord ack) throws Exception
  {
    return BAlarmService.get().ack(ack.getUuid().isEmpty() && open != null ? open.getUuid() : ack.getUuid(), ack.getUser());
  }

  /** Whether an alarm into that state needs an ack (the source info's ackRequired). */
  public boolean isAckRequired(BSourceState state) { return info.getAckRequired(); }
  public BAlarmRecord getOpenAlarm() { return open; }
  public BIAlarmSource getSource() { return source; }

  private final BIAlarmSource source;
  private final BAlarmSourceInfo info;
  private BAlarmRecord open;
}
