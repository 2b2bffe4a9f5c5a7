package com.tridium.ccn.job;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.components.BCcnTableList;
import com.tridium.ccn.tables.BCcnPocTable;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.ccn.util.CcnUtil;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Learns the data tables a POC table names (its blocks), or, given a list, adds them under it.
 */
public class BCcnLearnDataTablesJob extends BJob
{
  public BCcnLearnDataTablesJob() {}

  public BCcnLearnDataTablesJob(BCcnPocTable table, BCcnTableList add)
  {
    this.table = table;
    this.add = add;
  }

  public void doRun(Context cx)
  {
    try
    {
      // Each listed entry becomes a table under the POC table, slot named by its escaped table
      // name. An exception part way fails the job and keeps the tables already added.
      if (add != null)
        for (BCcnTableEntry e : add.getTableList())
        {
          BCcnTable t = CcnUtil.newTable(e);
          table.add(SlotPath.escape(e.getTableName()), t);
          // This runs only after the table has its parent and slot.
          CcnUtil.tableAdded(t);
          log().message("added " + t.getSlotPath());
        }
      else
      {
        BCcnDevice d = table.getCcnDevice();
        // The list is cleared first so the block index, which is the count already learned, starts
        // at 0. Reading stops when a read returns null or the job is no longer alive.
        table.getLearnedDataTables().removeAll();
        for (byte[] b; isAlive() && (b = CcnUtil.readTable(d.getBusNo(), d.getElemNo(), table.getTableName(), table.getTableType(), table.getTableInstance(), table.getLearnedDataTables().getTableList().length)) != null;)
          table.getLearnedDataTables().add("table?", CcnUtil.toTable(b));
      }
      complete(BJobState.success);
    }
    catch (Exception e) { failed(e); }
  }

  private BCcnPocTable table;
  private BCcnTableList add;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnLearnDataTablesJob.class);
}
