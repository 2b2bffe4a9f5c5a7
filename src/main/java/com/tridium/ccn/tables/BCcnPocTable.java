package com.tridium.ccn.tables;

import com.tridium.ccn.components.BCcnTableList;
import com.tridium.ccn.job.BCcnLearnDataTablesJob;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnPocTable is a POC table of a controller: its blocks name its data tables.
 */
public class BCcnPocTable extends BCcnTable
{
  /** The data tables learned by the last discovery. */
  public static final Property learnedDataTables = newProperty(Flags.HIDDEN | Flags.TRANSIENT, new BCcnTableList(), null);
  /**
   * Transient: it does not survive a restart and must be rediscovered.
   */
  public BCcnTableList getLearnedDataTables() { return (BCcnTableList)get(learnedDataTables); }

  public static final Action submitDataTableDiscoveryJob = newAction(0, null);
  public BOrd submitDataTableDiscoveryJob() { return (BOrd)invoke(submitDataTableDiscoveryJob, null, null); }
  /**
   * Hidden. It is invoked with the chosen entries, and its default empty list would add nothing.
   */
  public static final Action submitAddDataTablesJob = newAction(Flags.HIDDEN, new BCcnTableList(), null);
  public BOrd submitAddDataTablesJob(BCcnTableList list) { return (BOrd)invoke(submitAddDataTablesJob, list, null); }

  /**
   * Discovery and adding build the same job type. Discovery passes no list.
   */
  public BOrd doSubmitDataTableDiscoveryJob() { return new BCcnLearnDataTablesJob(this, null).submit(null); }
  public BOrd doSubmitAddDataTablesJob(BCcnTableList list) { return new BCcnLearnDataTablesJob(this, list).submit(null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnPocTable.class);
}
