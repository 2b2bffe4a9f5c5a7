/*
 * Workbench manager view for CCN devices under a CCN network or one of its device folders.
 * Discover clears the network's learned controller entries and submits a device discovery job. The
 * learn pane lists the resulting BCcnControllerEntry children and is refreshed on load and when a
 * device learn job completes. Add submits the selected entries that have no station match, as an
 * add-devices job, to whichever network or folder the view shows. Learned entries are matched to
 * station devices by bus and element number, and toRow copies those numbers, a trimmed name and a
 * device type into new devices.
 */
package com.tridium.ccn.ui;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnDeviceFolder;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.components.BCcnControllerEntry;
import com.tridium.ccn.components.BCcnControllerList;
import com.tridium.ccn.enums.BCcnDeviceTypeEnum;
import com.tridium.ccn.job.BCcnLearnDevicesJob;

import java.util.Vector;

import javax.baja.driver.BDevice;
import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceController;
import javax.baja.driver.ui.device.DeviceExtsColumn;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * The class for creating the manager view for devices.
 */
public class BCcnDeviceManager extends BDeviceManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnDeviceManager.class);
  
 /**
  * Each hook returns an inner class that reads the network, device folder and column fields of
  * this manager.
  */
 protected MgrModel makeModel() { return new TridiumCCNModel(this); }
 protected MgrController makeController() { return new TridiumCCNController(this); }
 protected MgrLearn makeLearn() { return new TridiumCCNLearn(this); }
  
 static Lexicon lex = Lexicon.make(BCcnDeviceManager.class);
 
  /**
   * Resolves the network from the current value: a device folder is asked for its network, a
   * network is used as is, and anything else yields null.
   */
  public BCcnNetwork getNetwork()
  {
    BObject owner = getCurrentValue();
    if(owner instanceof BCcnDeviceFolder)
    {
        return (BCcnNetwork) ((BCcnDeviceFolder)owner).getNetwork();
    }else if(owner instanceof BCcnNetwork)
    {
        return (BCcnNetwork) owner;
    }    
    return null;
  } 
  
  /**
   * Returns the current value only when it is a device folder, otherwise null.
   */
  public BCcnDeviceFolder getDeviceFolder()
  {
    BObject owner = getCurrentValue();
    if(owner instanceof BCcnDeviceFolder)
    {
        return (BCcnDeviceFolder) owner;
    }    
    return null;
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
    // The learn pane is filled from the network's stored learned entries on every load, so earlier
    // discovery results show without a new run.
    super.doLoadValue(obj, cx);
    updateLearnData();
    
  }
  
  
  // --------------------------------------------------------------------------
  // Model
  // --------------------------------------------------------------------------


  class TridiumCCNModel extends DeviceModel
  {
    TridiumCCNModel(BDeviceManager manager)
    {
      super(manager);
    }
    
    protected MgrColumn[] makeColumns() { return cols; }
    
    /**
     * New creates the device type the network reports. getNetwork is called without a null check,
     * so the view must show a network or device folder.
     */
    public MgrTypeInfo[] getNewTypes()
    {
      return MgrTypeInfo.makeArray(getNetwork().getDeviceType());
    }
  }
  
  // --------------------------------------------------------------------------
  // Learn
  // --------------------------------------------------------------------------

  class TridiumCCNLearn extends MgrLearn
  {
    TridiumCCNLearn(BDeviceManager manager)
    {
      super(manager);
    }

    /**
     * Learn columns come straight from the discovered entry's name, bus, element and type
     * properties.
     */
    protected MgrColumn[] makeColumns()
    {
      return new MgrColumn[] {
          new MgrColumn.Prop(BCcnControllerEntry.devName),
          new MgrColumn.Prop(BCcnControllerEntry.busNo), 
          new MgrColumn.Prop(BCcnControllerEntry.elemNo),
          new MgrColumn.Prop(BCcnControllerEntry.devType)};
    }

    /**
     * Discovered entries become components of the network's device type, the same type the New
     * command uses.
     */
    public MgrTypeInfo[] toTypes(Object discovery)
    {
      return MgrTypeInfo.makeArray(getNetwork().getDeviceType());
    }    

    /**
     * The same static device icon is used for every learn row.
     */
    public final BImage getIcon(Object d) { return iconImg; }

    /**
     * Used for finding duplicates.  Compares the bus and element
     * numbers on the device to see if there's a match.
     */
    
    public final boolean isExisting(Object discovered, BComponent db)
    {
      if (!(db instanceof BCcnDevice)) return false;
      
      BCcnControllerEntry res = (BCcnControllerEntry)discovered;
      BCcnDevice dev = (BCcnDevice)db;
      boolean exists = false;
      
      // Names and types play no part: an entry at bus 0, element 5 matches any station device at
      // bus 0, element 5.
      if((res.getBusNo() == dev.getBusNo()) && (res.getElemNo() == dev.getElemNo())){
        exists = true;
      }      
      
      return exists;
    }
    
    /**
     * Returning true lets any discovered entry be matched to any station component, whatever its
     * type.
     */
    public boolean isMatchable(Object dis, BComponent db)
    {
      return true;      
    }
          
    public void toRow(Object discovery, MgrEditRow row)
    {
      BCcnControllerEntry learnEntry = (BCcnControllerEntry)discovery;
      BCcnDevice device = (BCcnDevice)row.getTarget();                
      // The stored device name is trimmed, while the default component name below is set from the
      // untrimmed name.
      device.setDeviceName(learnEntry.getDevName().trim());    
      
      // Maps the numeric type to the enum: 1 gives NonBridge, 2 gives Bridge, and any other value,
      // such as 0 or 3, gives Unknown.
      if(learnEntry.getDevType() == 1)
        device.setDeviceType(BCcnDeviceTypeEnum.NonBridge);
      else if(learnEntry.getDevType() == 2)
        device.setDeviceType(BCcnDeviceTypeEnum.Bridge);
      else
        device.setDeviceType(BCcnDeviceTypeEnum.Unknown);
      
      row.setDefaultName(learnEntry.getDevName()); 
            
      // Bus and element numbers are written both to the edit row's cells and, below, to the device
      // itself.
      row.setCell(colBusAddress, BInteger.make(learnEntry.getBusNo()));
      row.setCell(colElemAddress, BInteger.make(learnEntry.getElemNo()));

      int busNum = learnEntry.getBusNo();       
      int controllerNum = learnEntry.getElemNo();
      
      device.setBusNo(busNum);
      device.setElemNo(controllerNum);            
    }    
    
    /**
     * Job complete override method.
     *
     * @param job the job that completed
     */
    @Override
    public void jobComplete(BJob job)
    {
      // Only a finished device learn job triggers a refresh of the learn roots; other jobs get
      // just the superclass handling.
      super.jobComplete(job);

      if (job instanceof BCcnLearnDevicesJob)
      {
          updateLearnData();          
      }
    }   
  }  
  
  /**
   * Leases every learned BCcnControllerEntry of the network and makes them the learn pane's roots.
   * Any exception, such as the one from a null network, is swallowed before updateRoots runs, so
   * the roots stay unchanged.
   */
  void updateLearnData()
  {
    try
    {
      BCcnControllerEntry[] devices = (BCcnControllerEntry[])getNetwork().getLearnedDevices().getChildren(BCcnControllerEntry.class);
      
      if ((devices != null) && (devices.length > 0))
        for(int i=0; i < devices.length; i++)
          devices[i].lease();
      
      getLearn().updateRoots(devices);      
     
    }
    catch (Exception e) { }
  }  
  
  // --------------------------------------------------------------------------
  // Controller
  // --------------------------------------------------------------------------

  class TridiumCCNController extends DeviceController
  {
    TridiumCCNController(BDeviceManager mgr)
    {
      super(mgr);
      // New is enabled at once so devices can be added by hand.
      newCommand.setEnabled(true);
    }
    
    @Override
    public CommandArtifact doCancel(Context cx)
      throws Exception
    {
      return super.doCancel(cx);
    }

    public CommandArtifact doAdd(Object[] discovery, Context cx)
      throws Exception
    {
      // Any exception while adding, including those thrown by the null checks below, is printed
      // and swallowed, and the method returns null in every case.
      try
      {
          BCcnControllerList controllerList = null;
          Object[] disSelRows = getLearnTable().getSelectedObjects();
          
          int notExistDeviceCOunt = 0;
          Vector<BCcnControllerEntry> vec = new Vector<BCcnControllerEntry>(0);          
          BCcnControllerEntry[] createList = null;
          
          for (int i = 0; i < disSelRows.length; i++)
          {
            boolean isExisting = false;
            // Entries already in the station are skipped, and the rest are taken from discovery at
            // the same index as the selected row. For example, with three selected rows where the
            // second exists, discovery[0] and discovery[2] form a two-entry list.
            if ((getLearn().getExisting(disSelRows[i]) != null))
            {
              isExisting = true;
            }        
            else if (!isExisting)
            {
              notExistDeviceCOunt++;
              vec.addElement((BCcnControllerEntry)discovery[i]);
            }
          } 
          
          // The vector is copied into an array sized exactly to the new entries, so the controller
          // list has no null slots.
          createList = new BCcnControllerEntry[vec.size()];
          vec.copyInto(createList);
          controllerList = new BCcnControllerList(createList);          
          
          // The job goes to whichever container the view shows. For a network, an empty list shows
          // a dialog instead. For a folder, an empty list does nothing, and any other current
          // value submits no job.
          if (getCurrentValue() instanceof BCcnNetwork)
          {            
              BCcnNetwork network = getNetwork();            
              if(network == null) throw new Exception("Network is null, can not add devices");
              if(controllerList.getControllerList().length > 0)
              {
                BOrd ordToAddDevicesJob = network.submitAddDevicesJob(controllerList);
                getLearn().setJob(ordToAddDevicesJob);
              }
              else
              {
                BDialog.message(null, "The Selected device/s are already added to station database");
              }
          }
          else if(getCurrentValue() instanceof BCcnDeviceFolder)
          {
              BCcnDeviceFolder deviceFolder = getDeviceFolder();
              if(deviceFolder == null) throw new Exception("DeviceFolder is null, can not add devices");
              if(controllerList.getControllerList().length > 0)
              {
                BOrd ordToAddDevicesJob = deviceFolder.submitAddDevicesJob(controllerList);
                getLearn().setJob(ordToAddDevicesJob);
              }
          }       
         
      }
      catch(Exception e)
      {
          e.printStackTrace();
      }
      return null;
    }

    @Override
    public CommandArtifact doDiscover(Context cx)
      throws Exception
    {
      super.doDiscover(cx);
      
      // Entries from the previous discovery are cleared before the new job is submitted.
      BCcnControllerEntry[] learnedDevices = (BCcnControllerEntry[]) getNetwork().getLearnedDevices().getChildren(BCcnControllerEntry.class);
      if(learnedDevices.length > 0)
      {
        getNetwork().getLearnedDevices().removeAll();
      }
      
      // The network is cached in ccnNetwork, then Discover is disabled and the job ord is handed
      // to the learn pane. jobComplete refreshes the entries when the job ends.
      ccnNetwork = getNetwork();  
      if(ccnNetwork == null) throw new Exception("Network null, can not discover devices");
      discover.setEnabled(false);
      
      BOrd ordToDiscoveryJob = ccnNetwork.submitDeviceDiscoveryJob();
      getLearn().setJob(ordToDiscoveryJob);      
      return null;
    }
    
    
    /**
     * @param table The BMgrTable object that
     * we double clicked on.
     * @param event The BMouseEvent
     * @param row The integer representing the
     * row number where the double click occurred.
     * @param col The integer representing the
     * column number where the double click occurred.
     */
    @Override
    public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col)
    {
      super.cellDoubleClicked(table, event, row, col);
    }

    @Override
    public void updateCommands()
    {
      // After the superclass sets command states, New Folder is disabled inside a device folder
      // and enabled for any other current value.
      super.updateCommands();
      BObject owner = getCurrentValue();
      if(owner instanceof BCcnDeviceFolder)
      { newFolder.setEnabled(false);   
      }else{newFolder.setEnabled(true);}
    }
  }  
//--------------------------------------------------------------------------
// Fields
//--------------------------------------------------------------------------
  
   MgrColumn colName = new MgrColumn.Name();
   MgrColumn colType = new MgrColumn.Type();
   MgrColumn colStatus = new MgrColumn.Prop(BDevice.status);
   MgrColumn colEnabled = new MgrColumn.Prop(BDevice.enabled, 3);
   MgrColumn colHealth = new MgrColumn.Prop(BDevice.health, 0);

   /**
    * toRow also writes the discovered addresses into these bus and element columns on the edit
    * row.
    */
   MgrColumn colBusAddress = new MgrColumn.Prop(BCcnDevice.busNo, 1);
   MgrColumn colElemAddress = new MgrColumn.Prop(BCcnDevice.elemNo, 1);
   MgrColumn colDeviceStatus = new MgrColumn.Prop(BCcnDevice.deviceStatus, 1);
   MgrColumn colDeviceType = new MgrColumn.Prop(BCcnDevice.deviceType, 1);
  
   /**
    * Column order of the main table; the extensions column is built from a fresh BCcnDevice
    * instance.
    */
   MgrColumn[] cols = new MgrColumn[] {colName, 
                                       new DeviceExtsColumn(new BCcnDevice()),
                                       colBusAddress, 
                                       colElemAddress, 
                                       colDeviceType,
                                       colStatus, 
                                       colHealth, 
                                       colDeviceStatus};

    /**
     * Set by doDiscover to the network that received the latest discovery job.
     */
    BCcnNetwork ccnNetwork;
    private static BImage iconImg = BImage.make("module://ccn/images/CcnDevice.png");
    
}
