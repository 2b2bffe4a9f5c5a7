package com.tridium.ccn.job;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.tables.BCcnAHTable;
import com.tridium.ccn.util.CcnUtil;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Reads the alarms recorded in a controller's alarm history table (its blocks).
 */
public class BCcnAlarmHistoryJob extends BJob
{
  public BCcnAlarmHistoryJob() {}

  public BCcnAlarmHistoryJob(BCcnAHTable table) { this.table = table; }

  public void doRun(Context cx)
  {
    try
    {
      BCcnDevice d = table.getCcnDevice();
      // The list is cleared first so the block index, which is the count already learned, starts
      // at 0.
      table.getLearnedAlarms().removeAll();
      // Blocks are read 0, 1, 2 and so on until a read returns null or the job is no longer alive.
      for (byte[] b; isAlive() && (b = CcnUtil.readTable(d.getBusNo(), d.getElemNo(), table.getTableName(), table.getTableType(), table.getTableInstance(), table.getLearnedAlarms().getAlarmHistoryList().length)) != null;)
        table.getLearnedAlarms().add("alarm?", CcnUtil.toAlarm(b));
      log().message("read " + table.getLearnedAlarms().getAlarmHistoryList().length + " alarms");
      // Any exception from a read fails the job instead, and the alarms already added stay in the
      // list.
      complete(BJobState.success);
    }
    catch (Exception e) { failed(e); }
  }

  private BCcnAHTable table;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnAlarmHistoryJob.class);
}
