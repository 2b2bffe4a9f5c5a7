/*
 * Builds a Workbench folder manager over a CCN alarm history table by wiring together a model, a
 * learn table, a controller and saved view state. Discover submits an alarm history job on the
 * table being shown. When the learn side sees that job finish, updateLearnData reads the learned
 * alarm entries under the table, leases them and makes them the learn table's roots. The main
 * table columns are the shared fields declared at the bottom of the class, and the learn side
 * writes each entry's summary text into the alarm detail column of the row being added.
 */
package com.tridium.ccn.ui;

import com.tridium.ccn.components.BCcnAlarmHistoryEntry;
import com.tridium.ccn.job.BCcnAlarmHistoryJob;
import com.tridium.ccn.tables.BCcnAHTable;
import com.tridium.ccn.tables.BCcnTable;

import javax.baja.driver.BDevice;
import javax.baja.driver.ui.point.PointController;
import javax.baja.driver.ui.point.PointState;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.BFolderManager;
import javax.baja.workbench.mgr.folder.FolderController;

/**
 * Manager to learn Tridium CCN Database Alarm points
 */
public class BCcnAlarmHistoryManager extends BFolderManager
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnAlarmHistoryManager.class);

  /**
   * Get the model for this manager.
   *
   * @return the model
   */
  protected MgrModel makeModel()
  {
    return (new TridiumCCNAlarmModel(this));
  }

  protected MgrController makeController()
  {
    return (new TridiumCCNAlarmController(this));
  }

  protected MgrLearn makeLearn()
  {
    return (new TridiumCCNAlarmLearn(this));
  }

  /**
   * Get the state for this model.
   *
   * @return the state
   */
  protected MgrState makeState()
  {
    return (new TridiumCCNAlarmState());
  }

  /**
   * Return the BCcnAHTable out of the value.
   *
   * @return the alarm history table, or null
   */
  public BCcnAHTable getAlarmTable()
  {
    // getCurrentValue is whatever object the manager is showing; any other type yields null, which
    // the controller's discover checks before submitting a job.
    BObject obj = getCurrentValue();
    if (obj instanceof BCcnAHTable)
    {
      return ((BCcnAHTable)obj);
    }
    else
    {
      return null;
    }
  }

  /**
   * MANAGER MODEL
   */
  class TridiumCCNAlarmModel extends MgrModel
  {

    /**
     * Constructor
     */
    TridiumCCNAlarmModel(BFolderManager manager)
    {
      super(manager);
    }

    public TridiumCCNAlarmModel(BCcnAlarmHistoryEntry[] _initList)
    {
      super(null);
    }

    /**
     * Make columns for the manager.
     */
    protected MgrColumn[] makeColumns()
    {

      // Returns the shared outer array, so the main table shows the name and alarm detail columns,
      // in that order.
      return cols;
    }

    public MgrTypeInfo[] getNewTypes()
    {
      // New items offered from the main table are CCN tables, not alarm entries.
      return MgrTypeInfo.makeArray(BCcnTable.TYPE);
    }

  }

  /**
   * LEARN MODEL
   */
  class TridiumCCNAlarmLearn extends MgrLearn
  {

    TridiumCCNAlarmLearn(BFolderManager manager)
    {
      super(manager);
    }

    protected MgrColumn[] makeColumns()
    {
      // The learn table has a single column, the entry's alarm text summary.
      MgrColumn[] col = new MgrColumn[1];
      int i = 0;
      col[i++] = (new MgrColumn.Prop(BCcnAlarmHistoryEntry.alarmTextSummary));
      return col;
    }

    public MgrTypeInfo[] toTypes(Object discovery)
    {
      return (MgrTypeInfo.makeArray(BCcnAlarmHistoryEntry.TYPE));
    }

    public void toRow(Object discovery, MgrEditRow row)
    {
      // Keeps the last discovered entry in the outer learnEntry field; a discovery that is not a
      // BCcnAlarmHistoryEntry makes this cast throw.
      learnEntry = (BCcnAlarmHistoryEntry)discovery;
      // The summary string is wrapped as a BString and stored in the alarm detail cell of the row
      // being added.
      row.setCell(colAlarmDetail, BString.make(learnEntry.getAlarmTextSummary()));
    }

    public void jobComplete(BJob job)
    {
      // Base handling runs first; only alarm history jobs refresh the learn roots, so other jobs
      // finishing leave them as they are.
      super.jobComplete(job);

      if (job instanceof BCcnAlarmHistoryJob)
      {
        updateLearnData();
      }
    }
  }

  void updateLearnData()
  {
    try
    {
      // Reads the entries the job left under the table's learned alarms container; if the manager
      // holds no alarm table, or any step throws, the exception is caught and ignored and the
      // learn roots keep their old contents.
      BCcnAlarmHistoryEntry[] ccnAlarms =
        (BCcnAlarmHistoryEntry[])getAlarmTable().getLearnedAlarms().getChildren(BCcnAlarmHistoryEntry.class);
      if ((ccnAlarms != null) && (ccnAlarms.length > 0))
      {
        for(int i = 0; i < ccnAlarms.length; i++)
        {
          // Each entry is leased before it is handed to the learn table.
          ccnAlarms[i].lease();
        }
      }
      // This runs even when the array is empty, so an empty result replaces the learn roots with
      // nothing.
      getLearn().updateRoots(ccnAlarms);
    }
    catch(Exception e)
    {
    }
  }

  /**
   * MANAGER CONTROLLER
   */
  class TridiumCCNAlarmController extends MgrController
  {

    /**
     * Constructor.
     */
    TridiumCCNAlarmController(BFolderManager mgr)
    {
      super(mgr);
      // The base controller's new command is switched on for this manager.
      this.newCommand.setEnabled(true);
    }


    public CommandArtifact doDiscover(Context cx) throws Exception
    {
      super.doDiscover(cx);
      BCcnAHTable ccnAHTable = getAlarmTable();
      if (ccnAHTable == null)
      {
        // The base discover has already run by this point; without an alarm table the error
        // message is raised and no job is submitted.
        throw new Exception("Network null, can not discover devices");
      }

      // Discover stays disabled from here on; the job ord is passed to the learn side, which
      // tracks the job and calls jobComplete when it ends.
      discover.setEnabled(false);
      BOrd ordToAlarmJob = ccnAHTable.submitAlarmHistoryJob();
      getLearn().setJob(ordToAlarmJob);

      return null;
    }
  }

  /**
   * MANAGER STATE
   */
  class TridiumCCNAlarmState extends PointState
  {
    // save/restore state may be specific to model type
    boolean isAllDescendants;
    MgrController controller;

    /**
     * Applies the saved all-descendants choice to whichever controller kind is present, folder or
     * point; for any other controller nothing changes.
     */
    protected void restoreForType(BAbstractManager manager)
    {
      MgrController controller = null;

      if (manager.getController() instanceof FolderController)
      {
        controller = (FolderController)manager.getController();
        ((FolderController)controller).allDescendants.setSelected(
            isAllDescendants);
      }

      else if (manager.getController() instanceof PointController)
      {
        controller = (PointController)manager.getController();
        ((PointController)controller).allDescendants.setSelected(
            isAllDescendants);
      }

    }

    /**
     * Records the all-descendants checkbox so restoreForType can put it back later;
     * isAllDescendants keeps its old value when the controller is neither kind.
     */
    protected void saveForType(BAbstractManager manager)
    {
      MgrController controller = null;
      if (manager.getController() instanceof FolderController)
      {
        controller = (FolderController)manager.getController();
        isAllDescendants = ((FolderController)controller).allDescendants.
            isSelected();
      }

      else if (manager.getController() instanceof PointController)
      {
        controller = (PointController)manager.getController();
        isAllDescendants = ((PointController)controller).allDescendants.
            isSelected();
      }

    }

  }


  MgrColumn colName = new MgrColumn.Name();
  MgrColumn colType = new MgrColumn.Type();
  MgrColumn colStatus = new MgrColumn.Prop(BDevice.status);
  MgrColumn colEnabled = new MgrColumn.Prop(BDevice.enabled, 3);
  MgrColumn colHealth = new MgrColumn.Prop(BDevice.health, 0);
  MgrColumn colAlarmDetail = new MgrColumn.Prop(BCcnAlarmHistoryEntry.
      alarm, 1);
  /**
   * This array is the main model's column set, returned by the model's makeColumns.
   */
  MgrColumn[] cols =
    {
      colName, colAlarmDetail};
  /**
   * Set by the learn side's toRow and overwritten by each later call.
   */
  BCcnAlarmHistoryEntry learnEntry;
}
