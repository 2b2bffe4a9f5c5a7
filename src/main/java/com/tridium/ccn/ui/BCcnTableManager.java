/*
 * Drives the Workbench manager view for a CCN device's tables, opened on either its point folder
 * or its point device extension. Loading a value resolves the device and its network, then fills
 * the learn (discovery) pane from the device's learned table entries. Discover clears that list
 * and submits a table discovery job, and when that job completes the learn pane is refreshed from
 * the device. Add submits an add-tables job for selected discovered entries that have no matching
 * table in the database. The saved state carries the "all descendants" toggle between visits to
 * the view.
 */
package com.tridium.ccn.ui;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.components.BCcnTableList;
import com.tridium.ccn.job.BCcnLearnTablesJob;
import com.tridium.ccn.point.BCcnPointDeviceExt;
import com.tridium.ccn.point.BCcnPointFolder;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.ccn.tables.BCcnTableGroup;

import java.util.Vector;

import javax.baja.driver.ui.point.PointController;
import javax.baja.driver.ui.point.PointState;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrTable;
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
 * BCcnTableManager is the manager view for the CCN tables of a
 * device.  It discovers the device's tables and adds them to the station.
 */
public class BCcnTableManager  extends BFolderManager
{
  public Type getType() {return TYPE;}
  public static final Type TYPE = Sys.loadType(BCcnTableManager.class);

  /**
   * Set only by doLoadValue, and only for a point folder or point device extension; for any other
   * value they keep their earlier contents, which start as null.
   */
  BCcnDevice device = null;
  BCcnNetwork network = null;

  public BCcnDevice getDevice()
  {
    return device;
  }

  public BCcnNetwork getNetwork()
  {
    return network;
  }

  public void doLoadValue(BObject obj, Context cx)
  {

    // The base manager loads the value first; the device and network are then resolved from it
    // before the learn pane is refreshed.
    super.doLoadValue(obj, cx);

    if (obj instanceof BCcnPointFolder)
    {
      BCcnPointFolder node = (BCcnPointFolder)obj;
      device = node.getCcnDevice();
      network = device.getCarrierNetwork();
    }
    else if (obj instanceof BCcnPointDeviceExt)
    {
      BCcnPointDeviceExt node = (BCcnPointDeviceExt)obj;
      device = node.getCcnDevice();
      network = device.getCarrierNetwork();
    }
     // Runs for every loaded value; if no device has been resolved, getDevice() returns null and
     // the failure is swallowed inside updateLearnData.
     updateLearnData();
  }

  void updateLearnData()
  {
    try
    {
        // Each learned entry is leased so its properties are available before the learn table
        // reads them; an empty array still reaches updateRoots, which clears the pane.
        BCcnTableEntry[] tables = (BCcnTableEntry[])getDevice().getLearnedTables().getChildren(BCcnTableEntry.class);

        if (tables != null && tables.length > 0)
        {
          for (int i = 0; i < tables.length; i++)
            tables[i].lease();
        }

        getLearn().updateRoots(tables);
    }
    catch (Exception e)
    {

    }
  }

  /**
   * Factory hooks called by the manager framework to build the model, controller, learn pane and
   * saved state defined below.
   */
  protected MgrModel makeModel() { return new TridiumCCNTableModel(this); }
  protected MgrController makeController() { return new TridiumCCNTableController(this); }
  protected MgrLearn makeLearn() { return new TridiumCCNTableLearn(this); }
  protected MgrState makeState() { return new TridiumCCNTableState(); }

  /**
   * Remembers the "all descendants" checkbox, whether the controller is a FolderController or a
   * PointController, and sets it again when the view is restored.
   */
  class TridiumCCNTableState
    extends PointState
  {
    boolean isAllDescendants;
    MgrController controller;

    protected void restoreForType(BAbstractManager manager)
    {
      MgrController controller = null;

      if (manager.getController() instanceof FolderController)
      {
        controller = manager.getController();
        ((FolderController)controller).allDescendants.setSelected(isAllDescendants);
      }
      else if (manager.getController() instanceof PointController)
      {
        controller = manager.getController();
        ((PointController)controller).allDescendants.setSelected(isAllDescendants);
      }
    }

    protected void saveForType(BAbstractManager manager)
    {
      MgrController controller = null;

      if (manager.getController() instanceof FolderController)
      {
        controller = manager.getController();
        isAllDescendants = ((FolderController)controller).allDescendants.isSelected();
      }
      else if (manager.getController() instanceof PointController)
      {
        controller = manager.getController();
        isAllDescendants = ((PointController)controller).allDescendants.isSelected();
      }
    }
  }

  /**
   * Shows only the name column (cols), and offers BCcnTable as the one type the New command can
   * create.
   */
  class TridiumCCNTableModel
    extends MgrModel
  {
    public TridiumCCNTableModel(BFolderManager manager) { super(manager); }
    protected MgrColumn[] makeColumns() { return cols; }
    public MgrTypeInfo[] getNewTypes() { return  MgrTypeInfo.makeArray(BCcnTable.TYPE); }
  }

  class TridiumCCNTableLearn
    extends MgrLearn
  {
    TridiumCCNTableLearn(BFolderManager manager) { super(manager); }

    /**
     * A discovered entry counts as existing only when db is a table group with a child table that
     * matches on name, number, instance and type. Only the learned name is trimmed, and the
     * comparison ignores case, so a learned " AHU " matches a stored "ahu" whose number, instance
     * and type are the same.
     */
    public final boolean isExisting(Object discovered, BComponent db)
    {
      if (!(db instanceof BCcnTableGroup))
        return false;

      BCcnTableEntry learnedTable = (BCcnTableEntry)discovered;
      BCcnTableGroup tableGroup = (BCcnTableGroup)db;

      boolean isExists = false;

      BCcnTable table[] = (BCcnTable[])tableGroup.getChildren(BCcnTable.class);
      for (int i = 0; i < table.length; i++)
      {
        // Each child is leased before its properties are compared.
        table[i].lease();

        if (learnedTable.getTableName().trim().equalsIgnoreCase(table[i].getTableName()) &&
            learnedTable.getTableNum() == table[i].getTableNum() &&
            learnedTable.getTableInstance() == table[i].getTableInstance() &&
            learnedTable.getTableType() == table[i].getTableType())
          isExists = true;
      }

      return isExists;
    }

    /**
     * Every discovered row shows the same table icon.
     */
    public final BImage getIcon(Object d)
    {
      return tableImage;
    }

    protected MgrColumn[] makeColumns()
    {
      return new MgrColumn[]
      {
        new MgrColumn.Prop(BCcnTableEntry.tableName),
        new MgrColumn.Prop(BCcnTableEntry.tableType),
        new MgrColumn.Prop(BCcnTableEntry.tableTypeString)
      };
    }

    public MgrTypeInfo[] toTypes(Object discovery)
    {
      return MgrTypeInfo.makeArray(BCcnTableEntry.TYPE);
    }

    /**
     * The new table gets the trimmed learned name, while the row's default component name is set
     * from the untrimmed name.
     */
    public void toRow(Object discovery, MgrEditRow row)
    {
      BCcnTableEntry learnEntry = (BCcnTableEntry)discovery;
      BCcnTable table = (BCcnTable)row.getTarget();

      table.setTableName(learnEntry.getTableName().trim());
      row.setDefaultName(learnEntry.getTableName());
    }

    /**
     * Only completion of a learn-tables job reloads the learn pane from the device; other jobs
     * only get the base handling.
     */
    public void jobComplete(BJob job)
    {
      super.jobComplete(job);

      if (job instanceof BCcnLearnTablesJob)
        updateLearnData();
    }
  }

  class TridiumCCNTableController
    extends MgrController
  {
    /**
     * New is enabled from construction, so tables can be created by hand without discovering
     * first.
     */
    TridiumCCNTableController(BFolderManager mgr) { super(mgr); newCommand.setEnabled(true);}

    public CommandArtifact doDiscover(Context cx) throws Exception
    {

      super.doDiscover(cx);

      // Old learned entries are removed before the job is submitted, so the pane refreshed at job
      // completion holds only the new results.
      BCcnTableEntry[] learnedTables = (BCcnTableEntry[])getDevice().getLearnedTables().getChildren(BCcnTableEntry.class);
      if (learnedTables.length > 0) getDevice().getLearnedTables().removeAll();

      BCcnDevice device = getDevice();

      if (device == null)
        throw new Exception("Device is null, can not discover devices");

      // Discover stays disabled while the job runs; registering the job with the learn pane is
      // what later triggers jobComplete.
      discover.setEnabled(false);
      BOrd ordToDiscoveryJob = device.submitTableDiscoveryJob();
      getLearn().setJob(ordToDiscoveryJob);

      return null;
    }

    /**
     * Each selected learn row with no existing component adds one entry to the list. For example,
     * three selected rows, one of which already exists, produce a two-entry list and one
     * add-tables job; if every selected row exists, a message dialog is shown instead.
     */
    public CommandArtifact doAdd(Object[] discovery, Context cx) throws Exception
    {
      Object[] disSelRows = getLearnTable().getSelectedObjects();
      BCcnTableEntry[] createList = null;
      BCcnTableList tableList = null;
      int notExistTableCOunt = 0;

      Vector<BCcnTableEntry> vec = new Vector<BCcnTableEntry>(0);

      for (int i = 0; i < disSelRows.length; i++)
      {
        boolean isExisting = false;

        if (getLearn().getExisting(disSelRows[i]) != null)
          isExisting = true;

        if (!isExisting)
        {
          notExistTableCOunt ++;
          vec.addElement((BCcnTableEntry)discovery[i]);
        }
      }

      createList = new BCcnTableEntry[vec.size()];
      vec.copyInto(createList);

      tableList = new BCcnTableList(createList);
      BCcnDevice device = getDevice();

      if (device == null)
        throw new Exception("Device is null, can not add tables");

      if (tableList.getTableList().length > 0)
      {
        BOrd ordToAddTablesJob = device.submitAddTablesJob(tableList);
        getLearn().setJob(ordToAddTablesJob);
      }
      else
        BDialog.message(null, "The Selected table/s are already added to station database");

      return null;
    }

    public CommandArtifact doCancel(Context cx) throws Exception
    {
      return super.doCancel(cx);
    }

    public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col)
    {
      super.cellDoubleClicked(table, event, row, col);
    }

    /**
     * The base class sets command states first; discovery is then turned off whenever the current
     * value is a table group.
     */
    public void updateCommands()
    {
      super.updateCommands();

      if (getCurrentValue() instanceof BCcnTableGroup)
        discover.setEnabled(false);
    }
  }

   /**
    * Built once per manager instance; only colName goes into cols, the column set the model
    * returns.
    */
   MgrColumn colName =  new MgrColumn.Name();
   MgrColumn colTablename = new MgrColumn.Prop(BCcnTable.tableName,       1);
   MgrColumn colTableTypeString = new MgrColumn.Prop(BCcnTable.tableTypeString,1);
   MgrColumn colTableType = new MgrColumn.Prop(BCcnTable.tableType, 1);

//   Mgr Columns
  MgrColumn[] cols =
  {
    colName
  };

  BCcnNetwork ccnNetwork;
  BCcnDevice ccnDevice;

  /**
   * Loaded from the ccn module's image path and returned by getIcon for every discovered table.
   */
  BImage tableImage = BImage.make("module://ccn/images/CcnTable.png");
}
