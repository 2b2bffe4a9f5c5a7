/*
 * Provides the Workbench manager view for the control points under a CCN PIC table, and a learn
 * pane for the point entries discovered on that table. The model picks columns by table type,
 * gives each new point a BCcnNonForcableProxy, and checks names before moving new points into the
 * container. The learn side maps each discovered BCcnPointEntry to a point type, copies its fields
 * into the point's CCN proxy, and matches it to existing points by field name, value block and
 * field index. The controller clears the old entries before submitting a discovery job, and
 * submits an add-points job for the selected entries that have no match. After a value loads, and
 * after a learn job completes, updateLearnData leases the points and refreshes the learn roots
 * from the table's point list.
 */
package com.tridium.ccn.ui;

import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.job.BCcnLearnPICPointsJob;
import com.tridium.ccn.point.BCcnNonForcableProxy;
import com.tridium.ccn.point.BCcnProxyExt;
import com.tridium.ccn.tables.BCcnPicTable;
import com.tridium.ccn.util.CcnEnumsUtil;
import com.tridium.ccn.util.CcnRspPicPocUtil;
import com.tridium.ccn.util.CcnUtil;

import java.util.Vector;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.driver.BDevice;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.ui.point.BPointManager;
import javax.baja.driver.ui.point.PointController;
import javax.baja.driver.ui.point.PointState;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.registry.TypeInfo;
import javax.baja.space.Mark;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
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
import javax.baja.workbench.mgr.folder.FolderController;

public class BCcnPointListManager
  extends BPointManager
{
  //--------------------------------------------------------------------------
  //Type
  //--------------------------------------------------------------------------
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnPointListManager.class);
  
  public BCcnPointListManager(){}
  
  /**
   * The manager framework builds its model, controller, learn and state through these factories,
   * and each inner class reaches the PIC table through getPicTable.
   */
  protected MgrModel makeModel()
  {
    return new TridiumCCNPointListModel(this);
  }
  protected MgrController makeController()
  {
    return new TridiumCCNPointListController(this);
  }
  
  protected MgrLearn makeLearn()     {return new TridiumCCNPointListLearn(this);}
  protected MgrState makeState()     {return new TridiumCCNPointState();}
  
  /**
   * Yields null when the loaded value is anything other than a BCcnPicTable.
   */
  public BCcnPicTable getPicTable()
  {
    BObject owner = getCurrentValue();
    if(owner instanceof BCcnPicTable)
      return (BCcnPicTable) owner;
    else
      return null;
  }
  
 
  /**
   * The base load runs first so that getPicTable, as called from updateLearnData, sees the value
   * that has just been loaded.
   */
  public void doLoadValue(BObject obj, Context cx)
  {
    super.doLoadValue(obj, cx);
    updateLearnData();
  }

  class TridiumCCNPointListModel
    extends MgrModel
  {
    TridiumCCNPointListModel(BPointManager manager)
    {
      super(manager);
    }

    public TridiumCCNPointListModel(BCcnPointEntry [] _initList)
    {
      super((BPointManager)null);
    }

    protected MgrColumn[] makeColumns()
    {
      
      // Tables of type 17, 18 or 1281 use the shared cols array, which adds the tuning column and
      // gives status and force level the flag value 4. Any other type gets seven columns without
      // tuning, with status and force level built with flag 2.
      if (getPicTable().getTableType() ==  17 || 
           getPicTable().getTableType() ==  18 ||
           getPicTable().getTableType() ==  1281)  
        return cols;
      else
      {
        MgrColumn colPointName = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BCcnProxyExt.fieldName}, 4);
        MgrColumn colDetail = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BCcnProxyExt.description}, 4);
        MgrColumn colUnits = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BCcnProxyExt.unitsEnum}, 4);
        MgrColumn colStatus = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BCcnProxyExt.fieldStatus}, 2);
        MgrColumn colForceLevel = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BCcnProxyExt.forceLevel}, 2);
        
        MgrColumn[] newcols = new MgrColumn[] { colName, colDetail, colToString, colUnits, colStatus, colForceLevel, colPointName };

       return newcols;
      }
    }
    
    
    public MgrTypeInfo[] getNewTypes()
    {
      return new MgrTypeInfo[] {MgrTypeInfo.make(BBooleanPoint.TYPE),
                                MgrTypeInfo.make(BBooleanWritable.TYPE),
                                MgrTypeInfo.make(BEnumPoint.TYPE),
                                MgrTypeInfo.make(BEnumWritable.TYPE),
                                MgrTypeInfo.make(BNumericPoint.TYPE),
                                MgrTypeInfo.make(BNumericWritable.TYPE),
                                MgrTypeInfo.make(BStringPoint.TYPE),
                                MgrTypeInfo.make(BStringWritable.TYPE),};
    }

    /**
     * Every type listed in getNewTypes gets a BCcnNonForcableProxy, since the four branches cover
     * numeric, boolean, enum and string status values. A type with any other status value keeps
     * its default proxy.
     */
    public BComponent newInstance(final MgrTypeInfo type)
      throws Exception
    {

      BControlPoint pt = (BControlPoint)type.newInstance();
      BStatusValue statusVal = pt.getStatusValue();
      if(statusVal instanceof BStatusNumeric)
        pt.setProxyExt(new BCcnNonForcableProxy());
      else if(statusVal instanceof BStatusBoolean)
        pt.setProxyExt(new BCcnNonForcableProxy());
      else if(statusVal instanceof BStatusEnum)
        pt.setProxyExt(new BCcnNonForcableProxy());
      else if(statusVal instanceof BStatusString)
       pt.setProxyExt(new BCcnNonForcableProxy());
      return pt;
    }

    /**
     * Names and targets are gathered in parallel arrays. The first name that is blank or does not
     * start with a letter shows an error and aborts the whole add, so nothing is moved. Rows whose
     * name is null skip the checks.
     */
    public CommandArtifact addInstances(MgrEditRow[] rows, Context cx)
      throws Exception
    {
      String[] names = new String[rows.length];
      BComponent[] values = new BComponent[rows.length];
      for (int i = 0; i < rows.length; ++i)
      {
        names[i] = rows[i].getName();
        values[i] = rows[i].getTarget();
        if(names[i] != null)
        {
          // Names reach here slot-escaped; the unescaped form is checked and, when it is not
          // blank, escaped again for the slot name, so a blank name keeps its escaped text until
          // rejected below.
          String strTemp = SlotPath.unescape(names[i]);
          if(strTemp.trim().length() != 0)
            names[i] = SlotPath.escape(strTemp);
          
          if (strTemp == "" || strTemp.trim().length() == 0)
          {
            BDialog.error(getManager(), "The Point Name Should not be NULL");
            return null;
          }
          // For example, "1SPT" is rejected and "SPT1" passes, because only the first character is
          // tested.
          if(!Character.isLetter(strTemp.charAt(0)))
          {
            BDialog.error(getManager(), "The Point Name Should Start With a Letter!");
            return null;
          }
        }
      }
      // move the components to the target container
      Mark mark = new Mark(values, names);
      // Every row goes to the first row's add container, so rows must hold at least one entry
      // here, and all rows are expected to share one container.
      BComponent container = rows[0].getEdit().getAddContainer();
      // Mark moves all targets in one step under the names built above.
      mark.moveTo(container, null);
      return null;
    }
  }

  class TridiumCCNPointListLearn
      extends MgrLearn
  {
    TridiumCCNPointListLearn(BPointManager manager)
    {
      super(manager);
    }
    
    /**
     * A point counts as existing only when it is a BControlPoint with a BCcnProxyExt whose field
     * name matches ignoring case and whose value block and field index are equal. For example,
     * "spt" in block 3 at index 2 matches a proxy holding "SPT", 3 and 2.
     */
    public final boolean isExisting(Object discovered, BComponent component)
    {
      if(!(component instanceof BControlPoint))
        return false;
      
      BCcnPointEntry learnedPoint = (BCcnPointEntry)discovered;
      BControlPoint point = (BControlPoint)component;
      if(!(point.getProxyExt() instanceof BCcnProxyExt))
        return false;
      
      BCcnProxyExt proxyExt = (BCcnProxyExt)point.getProxyExt();
      boolean exists = false;
      if((learnedPoint.getFieldName().equalsIgnoreCase(proxyExt.getFieldName()))&&
         (learnedPoint.getValueBlock() == proxyExt.getValueBlock())&&
         (learnedPoint.getFieldIndex() == proxyExt.getFieldIndex()))
          exists = true;
      return exists;
    }

    /**
     * The same image is used for every learn row.
     */
    public final BImage getIcon(Object d)
    {
      return pointIconImg;
    }

    protected MgrColumn[] makeColumns()
    {
      return new MgrColumn[]
          {
        new MgrColumn.Prop(BCcnPointEntry.fieldName),
        new MgrColumn.Prop(BCcnPointEntry.valueBlock,2),
        new MgrColumn.Prop(BCcnPointEntry.description,2),       
          };
    }

    /**
     * Yields at most one type for an entry. Forceable entries, and non-forceable entries in
     * configuration or setpoint tables, share one mapping that yields writable points for codes 1,
     * 2, 5 and 9 and read-only points for 10, 11, 14 and 18. A code outside these lists yields
     * null, so no type is offered.
     */
    public MgrTypeInfo[] toTypes(Object discovery)
    {
      try{
        BCcnPointEntry learnEntry = (BCcnPointEntry)discovery;
        BCcnPicTable picTable = getPicTable();
        Type type = null;
        if(learnEntry.getForceableFlag())
        {
          switch(CcnUtil.getControlPointType(learnEntry))
          {
            case 1:
            case 2:   type = BNumericWritable.TYPE;break;
            case 5:   type = BBooleanWritable.TYPE; break;
            case 9:   type = BStringWritable.TYPE; break;            
            case 10:
            case 11:  type = BNumericPoint.TYPE; break;          
            case 14:  type = BBooleanPoint.TYPE; break;
            case 18:  type = BStringPoint.TYPE; break;
          }
          if(type != null)
            return MgrTypeInfo.makeArray(new TypeInfo[]{type.getTypeInfo()});
          return null;
        }
        // A non-forceable entry reaches this branch only when the table reports a configuration or
        // setpoint type. It then maps exactly as a forceable entry does.
        if(picTable.isConfigurationType() || picTable.isSetpointType())
        {
          switch(CcnUtil.getControlPointType(learnEntry))
          {
            case 1:
            case 2:   type = BNumericWritable.TYPE;break;
            case 5:   type = BBooleanWritable.TYPE; break;
            case 9:   type = BStringWritable.TYPE; break;            
            case 10:  
            case 11:  type = BNumericPoint.TYPE; break;             
            case 14:  type = BBooleanPoint.TYPE; break;
            case 18:  type = BStringPoint.TYPE; break;
          }
          if(type != null)
            return MgrTypeInfo.makeArray(new TypeInfo[]{type.getTypeInfo()});
          return null;
        }
        // All remaining entries get read-only points. For example, code 5 becomes BBooleanPoint
        // here but BBooleanWritable in the two branches above, and codes 1 and 10 both become
        // BNumericPoint.
        switch(CcnUtil.getControlPointType(learnEntry))
        {
          case 1:
          case 2:       
          case 10:       
          case 11:  type = BNumericPoint.TYPE; break;
          case 5:
          case 14:  type = BBooleanPoint.TYPE; break;
          case 9:
          case 18:  type = BStringPoint.TYPE; break;
        }
        if(type == null)
          return null;
  
        return MgrTypeInfo.makeArray(new TypeInfo[] {type.getTypeInfo()});
      }catch(Exception e)
      {
        // Any failure, such as a discovery object that is not a BCcnPointEntry, is printed, and
        // null is returned so that no type is offered.
        System.out.println("Exception occured while getting point type::"+e.getMessage());
        e.printStackTrace();
        return null;
      }
    }

    /**
     * Fills the row's new point from the discovered entry. The target's proxy is cast to
     * BCcnProxyExt, and any exception during the copy is only printed, leaving the row partly
     * filled.
     */
    public void toRow(Object discovery, MgrEditRow row)
    {
      try{
        BCcnPointEntry learnEntry = (BCcnPointEntry)discovery;
        // Leases the entry before its properties are read.
        learnEntry.lease();
        BControlPoint pt = (BControlPoint)row.getTarget();
        BCcnProxyExt proxy = (BCcnProxyExt)pt.getProxyExt();
        proxy.setFieldIndex(learnEntry.getFieldIndex());
        proxy.setFieldName(learnEntry.getFieldName());
        proxy.setPointDataType(learnEntry.getPointDataType());
        proxy.setDataTypeEnum(learnEntry.getDataTypeEnum());
        proxy.setDisplayType(learnEntry.getDisplayType());
        proxy.setDisplayDigits(learnEntry.getDisplayDigits());
        proxy.setFieldByteCount(learnEntry.getFieldByteCount());   
        proxy.setDiscreteTextOffset(learnEntry.getDiscreteTextOffset());   
        proxy.setConfigFlags(learnEntry.getConfigFlags());   
        proxy.setUnits(learnEntry.getUnits());   
        proxy.setUnitsEnum(learnEntry.getUnitsEnum());   
        proxy.setValueBlock(learnEntry.getValueBlock());   
        proxy.setValueBlockOffset(learnEntry.getValueBlockOffset());   
        // The field status stores the alarm status tag as text, and the force level tag passes
        // through CcnEnumsUtil.setProperForceLevel before it is stored.
        proxy.setFieldStatus(learnEntry.getAlrmStatus().getTag());   
        proxy.setForceLevel(CcnEnumsUtil.setProperForceLevel(learnEntry.getForceLevel().getTag()));   
        proxy.setHiLimit(learnEntry.getHiLimit());   
        proxy.setHiLimitBlock(learnEntry.getHiLimitBlock());   
        proxy.setHiLimitBlockOffset(learnEntry.getHiLimitBlockOffset());  
        proxy.setLoLimit(learnEntry.getLoLimit());  
        proxy.setLoLimitBlock(learnEntry.getLoLimitBlock());   
        proxy.setLoLimitBlockOffset(learnEntry.getLoLimitBlockOffset());  
        proxy.setVariableNo(learnEntry.getVariableNo());
        proxy.setDescription(learnEntry.getDescription());   
        proxy.setForceableFlag(learnEntry.getForceableFlag());
        // The field name becomes the default point name, and addInstances later subjects it to the
        // same letter-first check as a typed name.
        row.setDefaultName(learnEntry.getFieldName());
        String alarmStatus = learnEntry.getAlrmStatus().getTag();
        if(learnEntry.getAlrmStatus().getTag().equalsIgnoreCase("normal"))
            alarmStatus = "";
        else if(learnEntry.getAlrmStatus().getTag().equalsIgnoreCase("HardwareCommError"))
          alarmStatus = "COMM...";
        if((learnEntry.getConfigFlags() & 0x80) == 0x80)
        {
          if(learnEntry.getPointValue().trim().equalsIgnoreCase("1"))
            alarmStatus = CcnRspPicPocUtil.getActiveText(learnEntry.getDiscreteTextOffset());
          else 
            alarmStatus = CcnRspPicPocUtil.getInActiveText(learnEntry.getDiscreteTextOffset());
        }
        else
          alarmStatus = learnEntry.getPointValue();

        
      }catch(Exception e){e.printStackTrace();}
    }
    /**
     * Only a completed BCcnLearnPICPointsJob refreshes the learn list. Other jobs, such as the
     * add-points job submitted from doAdd, get only the base handling.
     */
    public void jobComplete(BJob job){
      super.jobComplete(job);
      if(job instanceof BCcnLearnPICPointsJob)
        updateLearnData();      
    }
  }
  
  /**
   * Leases each CCN-proxied point under the table (depth 2, 500) so that its values are fresh,
   * then makes the table's point entries the learn roots. An empty or missing entry list leaves
   * the previous roots in place, and any exception is swallowed, so with no PIC table loaded
   * nothing changes.
   */
  void updateLearnData()
  {
    try{
      BControlPoint[] points = (BControlPoint[])getPicTable().getChildren(BControlPoint.class);
      if(points != null){
        for(int i=0; i<points.length; i++){
          if(points[i].getProxyExt() instanceof BCcnProxyExt)
            points[i].lease(2, 500l );
        }
      }
      BCcnPointEntry[] ccnDataPoints = (BCcnPointEntry[])getPicTable().getPointList().getChildren(BCcnPointEntry.class);
      if((ccnDataPoints != null) && (ccnDataPoints.length>0))
        getLearn().updateRoots(ccnDataPoints);
    }catch(Exception _ex){}
  }
  
  class TridiumCCNPointState
    extends PointState
  {
    //constructor
    public TridiumCCNPointState(){}

    /**
     * Copies the saved flag back onto the all-descendants toggle of the current controller.
     * FolderController is tested first, and a controller of neither kind is left untouched.
     */
    protected void restoreForType(BAbstractManager manager)
    {
      MgrController controller = null;
      if( manager.getController() instanceof FolderController )
      {
        controller = manager.getController();
        ((FolderController)controller).allDescendants.setSelected(isAllDescendants);
      }
      else if( manager.getController() instanceof PointController )
      {
        controller = manager.getController();
        ((PointController)controller).allDescendants.setSelected(isAllDescendants);
      }
    }

    /**
     * Records the all-descendants toggle so that restoreForType can reapply it when the view is
     * shown again. A controller of neither kind leaves the flag unchanged.
     */
    protected void saveForType(BAbstractManager manager)
    {
      MgrController controller = null;
      if( manager.getController() instanceof FolderController )
      {
        controller = manager.getController();
        isAllDescendants = ((FolderController)controller).allDescendants.isSelected();
      }
      else if( manager.getController() instanceof PointController )
      {
        controller = manager.getController();
        isAllDescendants = ((PointController)controller).allDescendants.isSelected();
      }
    }
    /**
     * Holds the toggle value between save and restore, and starts as false.
     */
    boolean isAllDescendants;
    MgrController controller;
  };
  
  
  class TridiumCCNPointListController extends MgrController
  {
    TridiumCCNPointListController(BPointManager mgr)
    {
      super(mgr);
    }
  
    /**
     * Clears the previously learned entries before the job runs, so the learn pane shows only new
     * results. The job's ord goes to the learn side, so jobComplete later calls updateLearnData.
     * The discover command is disabled once the job is submitted.
     */
    public CommandArtifact doDiscover(Context cx)
      throws Exception
    {
      super.doDiscover(cx);
      BCcnPointEntry[] learnedPoints = (BCcnPointEntry[])getPicTable().getPointList().getChildren(BCcnPointEntry.class);
      if(learnedPoints.length > 0)
        getPicTable().getPointList().removeAll();
      getPicTable().lease();
      BCcnPicTable ccnpicTable = getPicTable();
      if (ccnpicTable == null)
        throw new Exception("Network null, can not discover devices");
      
      discover.setEnabled(false);
      // The PIC table builds and submits the discovery job, and the returned ord identifies that
      // job.
      BOrd ordToPointListJob = ccnpicTable.submitPointDiscoveryJob();
      getLearn().setJob(ordToPointListJob);
      return null;
    }
    /**
     * Queues only the selected learn rows that have no existing match into a BCcnPointList and
     * submits one add-points job for them. When every selected row already exists, a message is
     * shown instead and no job is created.
     */
    public CommandArtifact doAdd(Object[] discovery, Context cx)
        throws Exception
      {
      Object[] disSelRows = getLearnTable().getSelectedObjects();
      BCcnPointEntry[] createPointList = null;
      BCcnPointList pointList = null;
      int notExistPointCOunt = 0;
      Vector<BCcnPointEntry> vec = new Vector<BCcnPointEntry>(0);
        for (int i = 0; i < disSelRows.length; i++)
          { 
            boolean isExisting=false;
            // A row counts as new only when getExisting finds no matching component. For example,
            // selecting three rows of which one already exists queues two entries.
            if (getLearn().getExisting(disSelRows[i]) != null)
             isExisting = true;
           else if(!isExisting)
           {
             notExistPointCOunt++;
             vec.addElement((BCcnPointEntry)discovery[i]);
           }
          }
        createPointList = new BCcnPointEntry[vec.size()];
        vec.copyInto(createPointList);
        pointList = new BCcnPointList(createPointList);
        BCcnPicTable table = getPicTable();
        
        if (table == null)
          throw new Exception("table is null, can not add Points");

        // Skips the job when every selected entry already has a point.
        if(pointList.getPointList().length > 0)
        {
          BOrd ordToAddPointsJob = table.submitAddPointsJob(pointList);
          getLearn().setJob(ordToAddPointsJob);
        }
        else
        {
         BDialog.message(null, "The Selected point/s are already added to station database");
        }
        return null;
      }

    public void cellDoubleClicked(BMgrTable table, BMouseEvent event,
        int row, int col)
      {
        super.cellDoubleClicked(table, event, row, col);
        
      }
    public void updateCommands()
      {
        super.updateCommands();
      }
  }
  /**
   * Column instances are shared by the cols array, and makeColumns also reuses colName and
   * colToString for the other table types.
   */
  MgrColumn colPath = new MgrColumn.Path(2);
  MgrColumn colName = new MgrColumn.Name();
  MgrColumn colType = new MgrColumn.Type();
  MgrColumn colTuning = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BProxyExt.tuningPolicyName}, 1);
  /**
   * Shows each point's string form under the heading "Out".
   */
  MgrColumn colToString = new MgrColumn.ToString("Out", 0);
  MgrColumn colEnabled = new MgrColumn.Prop(BDevice.enabled, 3);
  MgrColumn colHealth = new MgrColumn.Prop(BDevice.health, 0);
  MgrColumn colPointName = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BCcnProxyExt.fieldName}, 4);
  MgrColumn colDetail = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BCcnProxyExt.description}, 4);
  MgrColumn colUnits = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BCcnProxyExt.unitsEnum}, 4);
  MgrColumn colStatus = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BCcnProxyExt.fieldStatus}, 4);
  MgrColumn colForceLevel = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BCcnProxyExt.forceLevel}, 4);

  /**
   * Used as-is by makeColumns for table types 17, 18 and 1281.
   */
  MgrColumn[] cols = new MgrColumn[] { colName, colDetail, colToString, colUnits, colStatus, colForceLevel, colPointName, colTuning };
  BCcnPointEntry learnEntry;
  
  private static BImage pointIconImg = BImage.make(BIcon.std("object.png"));
}
