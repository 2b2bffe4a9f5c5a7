// Stand-in for the framework's alarm service: keeps the station's alarm records in memory,
// with their normal and ack transitions (javax.baja.alarm).
package javax.baja.alarm;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmService extends BAbstractService
{
  /** The station's alarm service. */
  public static BAlarmService get() { return (BAlarmService)Sys.getService(TYPE); }

  /** Keeps the record, then routes it to the station's recipients that subscribe its alarm class. */
  public void routeAlarm(BAlarmRecord r)
  {
    synchronized (this) { records.add(r); }
    if (Sys.getStation() != null) route(Sys.getStation(), r);
  }
  private static void route(javax.baja.sys.BComponent c, BAlarmRecord r)
  {
    if (c instanceof BAlarmRecipient && java.util.Arrays.asList(((BAlarmRecipient)c).getSubscribedAlarmClasses()).contains(r.getAlarmClass()))
      ((BAlarmRecipient)c).routeAlarm(r);
    for (javax.baja.sys.BComponent k : c.getChildComponents()) route(k, r);
  }

  /** The alarm database: its connection updates a kept record. */
  public AlarmDatabase getAlarmDb() { return new AlarmDatabase(); }
  public class AlarmDatabase
  {
    public AlarmDbConnection getDbConnection(javax.baja.sys.Context cx)
    {
      return new AlarmDbConnection()
      {
        public void update(BAlarmRecord record)
        {
          synchronized (BAlarmService.this)
          {
            for (int i = 0; i < records.size(); i++) if (records.get(i).getUuid().equals(record.getUuid())) records.set(i, record);
          }
        }
        public void close() {}
      };
    }
  }

  public synchronized void toNormal(BAlarmRecord r)
  {
    r.setSourceState(BSourceState.normal);
    r.setNormalTime(BAbsTime.now());
  }

  public synchronized boolean ack(String uuid, String user)
  {
    for (BAlarmRecord r : records)
      if (r.getUuid().equals(uuid) && !r.isAcknowledged())
      {
        r.setAckState(BAckState.acked);
        r.setAckTime(BAbsTime.now());
        r.setUser(user);
        return true;
      }
    return false;
  }

  public synchronized BAlarmRecord[] getRecords() { return records.toArray(new BAlarmRecord[0]); }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  private final List<BAlarmRecord> records = new ArrayList<>();
  public static final Type TYPE = Sys.loadType(BAlarmService.class);
  public Type getType() { return TYPE; }
}
