// Stand-in for the framework's base of an alarm acknowledger (com.tridium.alarm.ack): a component
// that acks alarms in the alarm service for a user, counting messages received and failures
// (the last failure's cause kept), its work posted on its own thread.
package com.tridium.alarm.ack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import javax.baja.alarm.BAlarmService;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;
import javax.baja.util.IFuture;

public abstract class BAlarmAcknowledger extends BComponent
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  public static final Property totalMessagesReceivedToday = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, null);
  public int getTotalMessagesReceivedToday() { return getInt(totalMessagesReceivedToday); }
  public static final Property totalAlarmsAcked = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, null);
  public int getTotalAlarmsAcked() { return getInt(totalAlarmsAcked); }
  public static final Property lastFailureCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getLastFailureCause() { return getString(lastFailureCause); }

  public void incTotalMessagesReceivedToday() { setInt(totalMessagesReceivedToday, getTotalMessagesReceivedToday() + 1, null); }

  /** Acks the open alarm of that uuid for the user; a uuid with no open alarm fails. */
  public void ackAlarm(BUuid uuid, String user)
  {
    if (BAlarmService.get().ack(uuid.encodeToString(), user)) setInt(totalAlarmsAcked, getTotalAlarmsAcked() + 1, null);
    else doFail("No open alarm " + uuid + " to ack");
  }

  public void doFail(String cause)
  {
    setString(lastFailureCause, cause, null);
    log.warning(getName() + ": " + cause);
  }

  /** Runs the work on the acknowledger's thread. */
  public IFuture post(Runnable r)
  {
    WORKER.execute(r);
    return null;
  }

  protected static final Logger log = Logger.getLogger("alarm.ack");
  private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r, "AlarmAcknowledger"); t.setDaemon(true); return t; });

  public static final Type TYPE = Sys.loadType(BAlarmAcknowledger.class);
  public Type getType() { return TYPE; }
}
