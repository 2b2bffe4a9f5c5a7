/*
 * Workbench manager view for the data tables of a CCN POC table. The learn pane lists table
 * entries discovered on the device, and the main pane lists BCcnTable components in the station.
 * Discover clears the POC table's learned entries and submits a discovery job. When that job
 * completes, and on every load, the learn pane is refilled from the POC table's learned children.
 * Add gathers the selected entries that have no matching station table and submits them to the POC
 * table as an add job, while a state object carries the all-descendants toggle between saves and
 * restores.
 */
package com.tridium.ccn.ui;

import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.components.BCcnTableList;
import com.tridium.ccn.job.BCcnLearnDataTablesJob;
import com.tridium.ccn.tables.BCcnDataTable;
import com.tridium.ccn.tables.BCcnDataTableWithTimeSchedule;
import com.tridium.ccn.tables.BCcnPocTable;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.ccn.tables.BCcnTableGroup;

import javax.baja.driver.BDevice;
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

public class BCcnDataTableManager extends BFolderManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnDataTableManager.class);
  
  /**
   * Each hook returns one of the inner classes below, which reach back through the enclosing
   * instance for getPocTable, cols and tableImage.
   */
  protected MgrModel makeModel() { return new TridiumCCNDataTableModel(this); }
  protected MgrController makeController() { return new TridiumCCNDataTableController(this); }
  protected MgrLearn makeLearn() { return new TridiumCCNDataTableLearn(this); }
  protected MgrState makeState() { return new TridiumCCNDataTableState(); }

  /**
   * saveForType copies the all-descendants toggle into isAllDescendants and restoreForType writes
   * it back. Both act only when the manager's controller is a FolderController or PointController;
   * otherwise the flag is left unchanged.
   */
  class TridiumCCNDataTableState extends PointState
  {
    /**
     * Last saved toggle value; it is false until saveForType first records one.
     */
    boolean isAllDescendants;
    MgrController controller;
    
    protected void restoreForType(BAbstractManager manager)
    {
      MgrController controller = null;
      if (manager.getController() instanceof FolderController)
      {
        controller = (FolderController)manager.getController();
        ((FolderController)controller).allDescendants.setSelected(isAllDescendants);

      }
      else if(manager.getController() instanceof PointController)
      {
        controller = (PointController)manager.getController();
        ((PointController)controller).allDescendants.setSelected(isAllDescendants);
      }
    }
    
    protected void saveForType(BAbstractManager manager)
    {
      MgrController controller = null;
      if (manager.getController() instanceof FolderController)
      {
        controller = (FolderController)manager.getController();
        isAllDescendants = ((FolderController)controller).allDescendants.isSelected();
      }
      else if (manager.getController() instanceof PointController)
      {
        controller = (PointController)manager.getController();
        isAllDescendants = ((PointController)controller).allDescendants.isSelected();
      }
    }
  }
  
  // --------------------------------------------------------------------------
  // Model
  // --------------------------------------------------------------------------
  public BCcnPocTable getPocTable()
  {
    // Returns the manager's current value only when it is a BCcnPocTable and null for any other
    // value, so callers must cope with null.
    BObject owner = getCurrentValue();
    if(owner instanceof BCcnPocTable)
    {
      BCcnPocTable cctable = (BCcnPocTable) owner;
      return cctable;
    }
    return null;
  }

  /**
   * Main table model showing the four columns in cols and offering BCcnTable as the only type the
   * New command creates.
   */
  class TridiumCCNDataTableModel extends MgrModel
  {
    TridiumCCNDataTableModel(BFolderManager manager)
    {
      super(manager);
    }
    
    public TridiumCCNDataTableModel(BCcnTableEntry[] _initList)
    {
      super(null);
    }
    
    protected MgrColumn[] makeColumns() { return cols; }
    
    public MgrTypeInfo[] getNewTypes()
    {
      return MgrTypeInfo.makeArray(BCcnTable.TYPE);
    }
  }
  
  // --------------------------------------------------------------------------
  // Learn
  // --------------------------------------------------------------------------
  
  class TridiumCCNDataTableLearn extends MgrLearn
  {
    TridiumCCNDataTableLearn(BFolderManager manager)
    {
      super(manager);
    }
    
    /**
     * Learn pane columns are read straight from the discovered BCcnTableEntry properties.
     */
    protected MgrColumn[] makeColumns()
    {
      return new MgrColumn[] {new MgrColumn.Prop(BCcnTableEntry.tableName),
          new MgrColumn.Prop(BCcnTableEntry.tableType), 
          new MgrColumn.Prop(BCcnTableEntry.tableTypeString)
      };
    }
    
    /**
     * Every discovery maps to the single BCcnTableEntry type, whatever its contents.
     */
    public MgrTypeInfo[] toTypes(Object discovery)
    {
      return MgrTypeInfo.makeArray(BCcnTableEntry.TYPE);
    }
    
    /**
     * Copies a discovered entry into the new station table. The stored table name is trimmed, but
     * setDefaultName receives the untrimmed name, so an entry named "AIR  " stores tableName "AIR"
     * while the default name is built from "AIR  ".
     */
    public void toRow(Object discovery, MgrEditRow row)
    {
      BCcnTableEntry learnEntry = (BCcnTableEntry) discovery;
      BCcnTable table = (BCcnTable) row.getTarget();                
      table.setTableName(learnEntry.getTableName().trim());    
      row.setDefaultName(learnEntry.getTableName()); 
      table.setTableType(learnEntry.getTableType());
      table.setTableTypeString(learnEntry.getTableTypeString());      
    }
    
    /**
     * Job complete override method.
     *
     * @param job the job that completed
     */
    @Override
    public void jobComplete(BJob job)
    {
      // Superclass handling runs first. After that, only a finished data table learn job refreshes
      // the learn roots from the POC table's learned entries.
      super.jobComplete(job);

      if (job instanceof BCcnLearnDataTablesJob)
      {
          updateLearnData();          
      }
    }
    
    /**
     * A discovered entry matches a station table only when the names agree after trimming and
     * ignoring case, and table number, instance and type are all equal. For example, " Zone1" and
     * "ZONE1" match if those three numbers match, but the same name with a different instance does
     * not. Non-BCcnTable components never match.
     */
    public final boolean isExisting(Object discovered, BComponent db)
    {
      if (!(db instanceof BCcnTable)) return false;
      
      BCcnTableEntry learnedTable = (BCcnTableEntry)discovered;
      BCcnTable table = (BCcnTable)db;
      
      boolean exists = false;      
      
      if((learnedTable.getTableName().trim().equalsIgnoreCase(table.getTableName().trim()))
         &&(learnedTable.getTableNum() == table.getTableNum()) 
         &&(learnedTable.getTableInstance() == table.getTableInstance()) 
         &&(learnedTable.getTableType() == table.getTableType()))
      {
        exists = true;
      }      
      
      return exists;
    }
  
    /**
     * Every learn row uses the same table icon.
     */
    public final BImage getIcon(Object d) { return tableImage; }   
 
  }
  
  /**
   * Load value override method.
   *
   * @param obj the object to load
   * @param cx the context for the object
   */
  @Override
    public void doLoadValue(BObject obj, Context cx)
  {
    // Refreshing after the superclass load makes the learn pane show whatever entries the POC
    // table already holds, without running a new discovery.
    super.doLoadValue(obj, cx);
    updateLearnData();
    
  }
  
  /**
   * Leases each learned BCcnTableEntry child of the POC table and installs them as the learn
   * pane's roots. Any exception, including the one raised when getPocTable returns null for a
   * non-POC value, is swallowed before updateRoots runs.
   */
  void updateLearnData()
  {
    try
    {
      BCcnTableEntry[] dataTables = (BCcnTableEntry[])getPocTable().getLearnedDataTables().getChildren(BCcnTableEntry.class);
      
      // Each entry is leased before being shown; an empty array skips the loop but is still passed
      // to updateRoots.
      if ((dataTables != null) && (dataTables.length > 0))
        for(int i=0; i < dataTables.length; i++)
          dataTables[i].lease();
      
      getLearn().updateRoots(dataTables);
    }
    catch (Exception e)
    {
    
    }
  }
  
  // --------------------------------------------------------------------------
  // Controller
  // --------------------------------------------------------------------------
  class TridiumCCNDataTableController extends MgrController
  {
    /**
     * New is enabled from the start so tables can be created by hand without discovery.
     */
    TridiumCCNDataTableController(BFolderManager mgr)
    {
      super(mgr);
      newCommand.setEnabled(true);
    }
    
    @Override
    public CommandArtifact doDiscover(Context cx)
      throws Exception
    {
      super.doDiscover(cx);
      
      // Entries from an earlier discovery are removed before the new job is submitted, so the
      // refreshed learn pane holds only this run's results.
      BCcnTableEntry[] learnedDataTables = (BCcnTableEntry []) getPocTable().getLearnedDataTables().getChildren(BCcnTableEntry.class);
      if(learnedDataTables.length > 0)
      {
        getPocTable().getLearnedDataTables().removeAll();
      }
      
      BCcnPocTable ccnTable = getPocTable();
      if(ccnTable == null) throw new Exception("Network null, can not discover devices");
      // Discover is disabled as the job is submitted. The job ord is handed to the learn pane, and
      // jobComplete refreshes the entries when that job ends.
      discover.setEnabled(false);
      
      BOrd ordToDiscoveryJob = ccnTable.submitDataTableDiscoveryJob();
      getLearn().setJob(ordToDiscoveryJob);     
      return null;
    }   
    
    public CommandArtifact doAdd(Object[] discovery, Context cx)
      throws Exception
    {
      // Uses the learn table's current selection, and reads the discovery array at the same index
      // as each selected row.
      Object[] disSelRows = getLearnTable().getSelectedObjects();      
      BCcnTableEntry[] createList = new BCcnTableEntry[disSelRows.length];
      for (int i = 0; i < disSelRows.length; i++)
      {
        boolean isExisting = false;
        // A row already matched to a station table leaves its slot null, so createList has one
        // slot per selected row. For example, three selected rows with one existing give two
        // entries and one null.
        if ((getLearn().getExisting(disSelRows[i]) != null))
        {
          isExisting = true;
        }        
        else if (!isExisting)
        {
          createList[i] = (BCcnTableEntry)discovery[i];
        }
      } 
     
      BCcnTableList tableTable = new BCcnTableList(createList);
      BCcnPocTable pocTable = getPocTable();
      if(pocTable == null) throw new Exception("Device is null, can not add tables");
      // An add job is submitted only when the table list is non-empty, and its ord goes to the
      // learn pane. Otherwise a dialog reports that the selection is already in the station.
      if(tableTable.getTableList().length > 0)
      {
        BOrd ordToAddDataTablesJob = pocTable.submitAddDataTablesJob(tableTable);
        getLearn().setJob(ordToAddDataTablesJob);  
      }
      else
      {
        BDialog.message(null, "The Selected table/s are already added to station database");
      }    
      return null;
    }
    
    @Override
    public void updateCommands()
    {
      super.updateCommands();
      // When the view shows a BCcnTableGroup, Discover is disabled after the superclass has set
      // the command states.
      if (getCurrentValue() instanceof BCcnTableGroup)
      {
        discover.setEnabled(false);
      }
    }    
    
  }
//--------------------------------------------------------------------------
// Fields
//--------------------------------------------------------------------------
   MgrColumn colName = new MgrColumn.Name();
   /**
    * Column definitions; only those listed in cols appear in the main table.
    */
   MgrColumn colType = new MgrColumn.Type();
   MgrColumn colStatus = new MgrColumn.Prop(BDevice.status);
   MgrColumn colEnabled = new MgrColumn.Prop(BDevice.enabled, 3);
   MgrColumn colHealth = new MgrColumn.Prop(BDevice.health, 0);
   MgrColumn colTablename = new MgrColumn.Prop(BCcnTable.tableName, 1);
   MgrColumn colTableTypeString = new MgrColumn.Prop(BCcnTable.tableTypeString, 4);
   MgrColumn colTableType = new MgrColumn.Prop(BCcnTable.tableType, 4);
  
   /**
    * Column order of the main table, returned by the model's makeColumns.
    */
   MgrColumn[] cols = new MgrColumn[] {colName, 
                                       colTablename, 
                                       colTableType,
                                       colTableTypeString};   
   
   BCcnTableEntry learnEntry;
   BCcnTableEntry table;  
   BCcnDataTable dataTable = null;
   BCcnDataTableWithTimeSchedule dataTableWithTimeSchedule = null;
   
   /**
    * Icon shared by every learn row.
    */
   BImage tableImage = BImage.make("module://ccn/CcnTable.png");
 
}
