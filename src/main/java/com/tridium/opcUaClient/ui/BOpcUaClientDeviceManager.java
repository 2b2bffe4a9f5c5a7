/*
 * Provides the Workbench device manager view for OPC UA networks and device folders, supplying its
 * own table model, controller and learn helper through the make factory methods. The shared column
 * list drives the device table, and the server URL column checks its value before saving. Learned
 * devices come from a BOpcUaClientLearnDevicesJob, and both loading the view and completion of
 * that job refresh the learn table from the job's learned-device entries. The controller keeps the
 * discover command disabled.
 */
package com.tridium.opcUaClient.ui;

import com.tridium.opcUaClient.BOpcUaDevice;
import com.tridium.opcUaClient.BOpcUaDeviceFolder;
import com.tridium.opcUaClient.BOpcUaNetwork;
import com.tridium.opcUaClient.learn.BOpcUaClientLearnDeviceEntry;
import com.tridium.opcUaClient.learn.BOpcUaClientLearnDevicesJob;
import com.tridium.util.ArrayUtil;

import javax.baja.driver.BDevice;
import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceController;
import javax.baja.driver.ui.device.DeviceExtsColumn;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * The <code>OpcUaClientDeviceManager</code> provides a management interface for all <code>Device</code>s.
 *
 */
@NiagaraType(agent = @AgentOn(types = {"opcUaClient:OpcUaNetwork", "opcUaClient:OpcUaDeviceFolder"}))
public class BOpcUaClientDeviceManager
        extends BDeviceManager
{
   @Override
   public Type getType() { return TYPE; }

   public static final Type TYPE = Sys.loadType(BOpcUaClientDeviceManager.class);

   // Resolves the network from the value the manager is showing: a device folder yields the
   // network it belongs to, a network yields itself, and any other value yields null.
   public BOpcUaNetwork getNetwork()
   {
      BObject owner = getCurrentValue();
      if (owner instanceof BOpcUaDeviceFolder)
      {
         return ((BOpcUaDeviceFolder)owner).getOpcUaNetwork();
      }
      else if (owner instanceof BOpcUaNetwork)
      {
         return (BOpcUaNetwork)owner;
      }
      else
      {
         return null;
      }
   }

   @Override
   public void doLoadValue(BObject obj, Context cx) {
      super.doLoadValue(obj, cx);
      // Runs after the base load so the learn table is filled as soon as the view opens, from any
      // learn job that already exists.
      updateLearnData();
   }

   // Replaces the learn table's roots with the BOpcUaClientLearnDeviceEntry children of the job's
   // learned-devices container, and does nothing while no learn job is set; called both on load
   // and from Learn.jobComplete.
   void updateLearnData()
   {
      BOpcUaClientLearnDevicesJob learnJob = (BOpcUaClientLearnDevicesJob)getLearn().getJob();
      if (learnJob != null)
      {
         getLearn().updateRoots(learnJob.getLearnedDevices().getChildren(BOpcUaClientLearnDeviceEntry.class));
      }
   }

public BOpcUaDevice[] getSelectedDevices()
   {
      // Returns an empty array rather than null when the model or table is not built yet, so
      // callers can loop over the result without checking.
      if (getModel()==null || getModel().getTable()==null)
         return new BOpcUaDevice[0];

      BComponent[] sels = getModel().getTable().getSelectedComponents();
      BOpcUaDevice[] selList = new BOpcUaDevice[0];

      // Keeps only BOpcUaDevice selections and grows the array by one for each match; for example,
      // selecting two devices and one folder returns an array of length two.
      for(int i=0; i<sels.length; ++i)
         if(sels[i].getType().is(BOpcUaDevice.TYPE))
           selList = (BOpcUaDevice[]) ArrayUtil.addOne(selList, (BOpcUaDevice)sels[i]);

      return selList;
   }

   protected MgrModel makeModel()      { return new Model(this); }
   protected MgrController makeController() { return new Controller(this); }
   protected MgrLearn makeLearn()       { return new Learn(this); }

   ////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////
   class Model
           extends DeviceModel
   {
      Model(BDeviceManager manager) { super(manager); }
      /**
       * Every row shares the manager's one column array, in the order listed in cols.
       */
      protected MgrColumn[] makeColumns() { return cols; }
   }

   ////////////////////////////////////////////////////////////////
// Controller
////////////////////////////////////////////////////////////////
   class Controller
           extends DeviceController
   {
      Controller(BDeviceManager mgr) {
         super(mgr);
      }

      /**
       * Calls the base class first so that the discover command stays disabled even when the base
       * logic would enable it.
       */
      public void updateCommands() {
         super.updateCommands();
         discover.setEnabled(false);
      }

   }
   ////////////////////////////////////////////////////////////////
// Learn
////////////////////////////////////////////////////////////////
   class Learn
           extends MgrLearn
   {
      Learn(BDeviceManager manager) { super(manager); }
      /**
       * No extra columns are defined, so discovered entries show only what the base learn table
       * provides.
       */
      protected MgrColumn[] makeColumns() { return new MgrColumn[] {}; }

      public BImage getIcon(Object discovery)
      {
         return stationIcon;
      }

      @Override
      public MgrTypeInfo[] toTypes(Object discovery)
      {
         // Each discovered entry maps to the single device type reported by the current network,
         // so this needs the manager to be open on a network or device folder.
         return MgrTypeInfo.makeArray(BOpcUaClientDeviceManager.this.getNetwork().getDeviceType());
      }

      public void toRow(Object discovery, MgrEditRow row)
      {
         BOpcUaClientLearnDeviceEntry learnEntry = ((BOpcUaClientLearnDeviceEntry)discovery);
      }

      public boolean isExisting(Object dis, BComponent comp)
      {
         BOpcUaClientLearnDeviceEntry learnEntry = (BOpcUaClientLearnDeviceEntry)dis;
         BOpcUaDevice d = (BOpcUaDevice)comp;

         boolean ret = false;

         return ret;
      }

      @Override
      public void jobComplete(BJob job)
      {
         // The base handling runs first, and the learn table is refreshed only for device learn
         // jobs, leaving other job types alone.
         super.jobComplete(job);
         if (job instanceof BOpcUaClientLearnDevicesJob)
         {
            updateLearnData();
         }
      }
   }

   class OpcuaDeviceMgrColumn
      extends MgrColumn.Prop
   {
      public OpcuaDeviceMgrColumn(String name, Property prop, int flags) { super(name, prop, flags); }
      public OpcuaDeviceMgrColumn(Property prop, int flags) { super(prop, flags); }
      public OpcuaDeviceMgrColumn(Property prop) {super(prop);}

      @Override
      public void save(MgrEditRow row, BValue value, Context cx) {
         if(!"".equals(((BString)row.getCell(colServerUrl)).getString()) && !((BString)row.getCell(colServerUrl)).getString().startsWith(OPC_TCP) && !BOpcUaDevice.OPCUA_IPV4_PATTERN.matcher(((BString)row.getCell(colServerUrl)).getString()).matches())
         {
            BDialog.error(BOpcUaClientDeviceManager.this,
                          LEX.getText("opcUaClient.endPoint", new Object[]{((BString)row.getCell(colServerUrl)).getString(),((BString)row.getCell(colName)).getString()}));
            // Returning here skips super.save, so the rejected value is not written to the device.
            return;
         }
         super.save(row, value, cx);
      }
   }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

   static Lexicon lex = Lexicon.make(BOpcUaClientDeviceManager.class);
   static BImage stationIcon = BImage.make("module://icons/x16/device.png");

   MgrColumn colName = new MgrColumn.Name();
   MgrColumn colType = new MgrColumn.Type();
   MgrColumn colDeviceExts  = new DeviceExtsColumn(new BOpcUaDevice());
   MgrColumn colStatus = new MgrColumn.Prop(BDevice.status);
   // Only the server URL column uses the validating column class; the other property columns save
   // through plain MgrColumn.Prop.
   MgrColumn colServerUrl = new OpcuaDeviceMgrColumn(BOpcUaDevice.serverEndpointUrl, 1);
   MgrColumn colSecurityMode = new MgrColumn.Prop(BOpcUaDevice.securityMode, 1);
   MgrColumn colCertificate = new MgrColumn.Prop(BOpcUaDevice.certificate, 1);
   MgrColumn colEnabled= new MgrColumn.Prop(BDevice.enabled,   3);
   MgrColumn colHealth = new MgrColumn.Prop(BDevice.health, 0);

   // The order of this array sets the order of the columns in the device table.
   MgrColumn[] cols = {colName, colType, colDeviceExts, colStatus, colServerUrl, colSecurityMode, colCertificate, colEnabled, colHealth};
   private static final String OPC_TCP = "opc.tcp";
   private static final Lexicon LEX = Lexicon.make(BOpcUaClientDeviceManager.class);


}
