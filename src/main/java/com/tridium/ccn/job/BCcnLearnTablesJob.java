package com.tridium.ccn.job;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.components.BCcnTableList;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.ccn.tables.BCcnTableGroup;
import com.tridium.ccn.util.CcnUtil;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Learns a controller's tables from its table directory, or, given a list, adds them under the
 * device's points extension, in a group for each table type.
 */
public class BCcnLearnTablesJob extends BJob
{
  public BCcnLearnTablesJob() {}

  public BCcnLearnTablesJob(BCcnDevice device, BCcnTableList add)
  {
    this.device = device;
    this.add = add;
  }

  public void doRun(Context cx)
  {
    try
    {
      if (add != null) addTables(); else learn();
      complete(BJobState.success);
    }
    catch (Exception e) { failed(e); }
  }

  private void learn()
  {
    // Clears the previous learn first, so running it again does not pile duplicates onto the list.
    device.getLearnedTables().removeAll();
    // Directory entries are read by index, 0, 1, 2 and on, until the controller answers no data or
    // the job is canceled. Entries found before a cancel stay in the list.
    for (int i = 0; isAlive(); i++)
    {
      byte[] d = CcnUtil.readObject(device.getBusNo(), device.getElemNo(), "", CcnUtil.CLASS_DIRECTORY, i);
      if (d == null) break;
      BCcnTableEntry e = CcnUtil.toTable(d);
      device.getLearnedTables().add("table?", e);
      log().message("found " + e.getTableName() + " (" + e.getTableTypeString() + ")");
    }
  }

  private void addTables()
  {
    for (BCcnTableEntry e : add.getTableList())
    {
      // A group is named by its type text without spaces, so "Data Time Schedule" becomes
      // "DataTimeSchedule". It is created on first use and then shared by every table of that
      // type.
      String group = SlotPath.escape(e.getTableTypeString().replace(" ", ""));
      if (!(device.getPoints().get(group) instanceof BCcnTableGroup)) device.getPoints().add(group, new BCcnTableGroup());
      BCcnTable t = CcnUtil.newTable(e);
      ((BCcnTableGroup)device.getPoints().get(group)).add(SlotPath.escape(e.getTableName()), t);
      // Runs only after the table is placed under its group. A schedule table reads its periods
      // through the device it finds above it, and before placing there is none.
      CcnUtil.tableAdded(t);
      log().message("added " + t.getSlotPath());
    }
  }

  private BCcnDevice device;
  private BCcnTableList add;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnLearnTablesJob.class);
}
