/*
 * Builds the workbench point manager for a CCN table component: a model for the table's control
 * points, a learn pane for entries discovered into the table's point list, and a controller that
 * starts discovery and add jobs on that table. Discovery empties the point list and submits a job;
 * when a learn job completes, and whenever a value loads, the point list's entries become the
 * learn roots. Adding skips selected entries that already match a point by field name, value block
 * and field index, and sends the rest to an add job. Nearly every step goes through getFidTable,
 * which is non-null only while the viewed value is a BCcnFidTable.
 */
package com.tridium.ccn.ui;

import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.job.BCcnLearnFidPointsJob;
import com.tridium.ccn.point.BCcnNonForcableProxy;
import com.tridium.ccn.point.BCcnProxyExt;
import com.tridium.ccn.tables.BCcnFidTable;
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

/**
 * BCcnFidPointListManager is a manager for CCN Discoverable Point table
 * (BCcnPointEntry).
 */
public class BCcnFidPointListManager extends BPointManager
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnFidPointListManager.class);

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////   

  protected MgrModel makeModel() { return new TridiumCCNFidPointListModel(this); }

  protected MgrController makeController() { return new TridiumCCNFidPointListController(this); }

  protected MgrLearn makeLearn() { return new TridiumCCNFidPointListLearn(this); }

  /**
   * The saved state carries the "all descendants" checkbox between visits, so the checkbox keeps
   * its setting when the manager reopens on another table.
   */
  protected MgrState makeState() { return new TridiumCCNFidPointState(); }

  class TridiumCCNFidPointState extends PointState
  {

    boolean isAllDescendants;
    MgrController controller;

    /**
     * Pushes the saved flag back into the checkbox of either controller kind. A controller that is
     * neither a FolderController nor a PointController is left untouched.
     */
    protected void restoreForType(BAbstractManager manager)
    {
      MgrController controller = null;
      if (manager.getController() instanceof FolderController)
      {
        controller = (MgrController) manager.getController();
        ((FolderController) controller).allDescendants.setSelected(isAllDescendants);
      }
      else if (manager.getController() instanceof PointController)
      {
        controller = (MgrController) manager.getController();
        ((PointController) controller).allDescendants.setSelected(isAllDescendants);
      }
    }

    /**
     * Reads the checkbox from whichever of the two controller kinds is active. For any other
     * controller the flag keeps its previous value, which is false until something is saved.
     */
    protected void saveForType(BAbstractManager manager)
    {
      MgrController controller = null;
      if (manager.getController() instanceof FolderController)
      {
        controller = (MgrController) manager.getController();
        isAllDescendants = ((FolderController) controller).allDescendants.isSelected();
      }
      else if (manager.getController() instanceof PointController)
      {
        controller = (MgrController) manager.getController();
        isAllDescendants = ((PointController) controller).allDescendants.isSelected();
      }
    }
  }

  /**
   * Returns null when the manager shows anything other than a BCcnFidTable. Callers such as
   * makeColumns, toTypes and doDiscover dereference the result directly.
   */
  public BCcnFidTable getFidTable()
  {
    BObject owner = getCurrentValue();

    if (owner instanceof BCcnFidTable)
      return (BCcnFidTable) owner;
    else
      return null;
  }

  /**
   * After the base load, the learn pane is rebuilt from the table's point list, so entries found
   * in an earlier discovery show up without a new discovery.
   */
  public void doLoadValue(BObject obj, Context cx)
  {
    super.doLoadValue(obj, cx);
    updateLearnData();
  }

  class TridiumCCNFidPointListModel extends MgrModel
  {

    TridiumCCNFidPointListModel(BPointManager manager)
    {
      super(manager);
    }

    /**
     * This constructor ignores the entry list and passes no manager to the base model.
     */
    public TridiumCCNFidPointListModel(BCcnPointEntry[] _initList)
    {
      super(null);
    }

    /**
     * Picks the column set from the table type. Types 0x11, 0x12 and 0x501 get the shared cols
     * array, which ends with the tuning policy column. Any other type gets a fresh seven-column
     * array with no tuning column, whose status and force level columns use flag 2 where the
     * shared ones use 4.
     */
    protected MgrColumn[] makeColumns()
    {
      if (getFidTable().getTableType() == 0x11 ||
        getFidTable().getTableType() == 0x12 ||
        getFidTable().getTableType() == 0x501)
        return cols;
      MgrColumn colPointName = new MgrColumn.PropPath(new Property[] {
        BControlPoint.proxyExt, BCcnProxyExt.fieldName
      }, 4);

      MgrColumn colDetail = new MgrColumn.PropPath(new Property[] {
        BControlPoint.proxyExt, BCcnProxyExt.description
      }, 4);

      MgrColumn colUnits = new MgrColumn.PropPath(new Property[] {
        BControlPoint.proxyExt, BCcnProxyExt.unitsEnum
      }, 4);

      MgrColumn colStatus = new MgrColumn.PropPath(new Property[] {
          BControlPoint.proxyExt, BCcnProxyExt.fieldStatus},
              2);

      MgrColumn colForceLevel = new MgrColumn.PropPath(new Property[] {
          BControlPoint.proxyExt, BCcnProxyExt.forceLevel},
              2);
      // Column order here is name, description, Out, units, status, force level, field name. The
      // name and Out columns are the manager-level fields shared with cols.
      MgrColumn[] newcols = new MgrColumn[] {
        colName, colDetail, colToString, colUnits, colStatus, colForceLevel, colPointName
      };


      return newcols;

    }

    // The list of point types that can be added.
    public MgrTypeInfo[] getNewTypes()
    {
      // Hand-added points may be any of these eight types. toTypes never proposes the two enum
      // types for a discovered entry.
      return new MgrTypeInfo[] {
        MgrTypeInfo.make(BBooleanPoint.TYPE),
        MgrTypeInfo.make(BBooleanWritable.TYPE),
        MgrTypeInfo.make(BEnumPoint.TYPE),
        MgrTypeInfo.make(BEnumWritable.TYPE),
        MgrTypeInfo.make(BNumericPoint.TYPE),
        MgrTypeInfo.make(BNumericWritable.TYPE),
        MgrTypeInfo.make(BStringPoint.TYPE),
        MgrTypeInfo.make(BStringWritable.TYPE)
      };
    }

    // Create the new instances of point objects
    public BComponent newInstance(MgrTypeInfo type)
      throws Exception
    {
      // The type info must name a control point class, since the cast to BControlPoint is
      // unchecked.
      BControlPoint pt = (BControlPoint) type.newInstance();
      BStatusValue statusVal = pt.getStatusValue();
      // Each of the four status value kinds gets the same BCcnNonForcableProxy. A point whose
      // status value is none of these keeps the proxy extension it was built with.
      if (statusVal instanceof BStatusNumeric)
      {
        pt.setProxyExt(new BCcnNonForcableProxy());
      }
      else if (statusVal instanceof BStatusBoolean)
      {
        pt.setProxyExt(new BCcnNonForcableProxy());
      }
      else if (statusVal instanceof BStatusEnum)
      {
        pt.setProxyExt(new BCcnNonForcableProxy());
      }
      else if (statusVal instanceof BStatusString)
      {
        pt.setProxyExt(new BCcnNonForcableProxy());
      }
      return pt;
    }

    // add new instances to the table.
    public CommandArtifact addInstances(MgrEditRow[] rows, Context cx)
      throws Exception
    {
      // names and values are parallel arrays indexed by row, so the Mark below pairs each target
      // component with its row's name.
      String names[] = new String[rows.length];
      BComponent values[] = new BComponent[rows.length];
      for (int i = 0; i < rows.length; ++i)
      {
        names[i] = rows[i].getName();
        values[i] = rows[i].getTarget();
        if (names[i] != null)
        {
          // Names arrive slot-escaped; the unescaped text is checked and, when it is not blank,
          // escaped again for the slot name, so the checks below apply to the name as typed.
          String strTemp = SlotPath.unescape(names[i]);
          if (strTemp.trim().length() != 0) names[i] = SlotPath.escape(strTemp);
          // A blank name stops the whole add: the error is shown and null returned before
          // mark.moveTo runs, so no row, including earlier valid ones, is added.
          if (strTemp == "" || strTemp.trim().length() == 0)
          {
            BDialog.error(getManager(), "The Point Name Should not be NULL");
            return null;
          }

          // Only the first character is checked. For example "1abc" is rejected, while "a1 b"
          // passes and is stored escaped.
          if (!Character.isLetter(strTemp.charAt(0)))
          {
            BDialog.error(getManager(), "The Point Name Should Start With a Letter!");
            return null;
          }

        }
      }
      // All rows go into the add container of the first row's edit. An empty rows array would fail
      // at rows[0].
      Mark mark = new Mark(values, names);
      BComponent container = rows[0].getEdit().getAddContainer();
      mark.moveTo(container, null);
      return null;
    }
  }


  class TridiumCCNFidPointListLearn extends MgrLearn
  {

    TridiumCCNFidPointListLearn(BPointManager manager)
    {
      super(manager);
    }

    /**
     * The learn table shows each discovered entry's field name, value block and description.
     */
    protected MgrColumn[] makeColumns()
    {
      return new MgrColumn[] {
        new MgrColumn.Prop(BCcnPointEntry.fieldName),
        new MgrColumn.Prop(BCcnPointEntry.valueBlock, 2),
        new MgrColumn.Prop(BCcnPointEntry.description, 2)
      };
    }

    /**
     * Maps the entry's control point code from CcnUtil.getControlPointType to one point type. The
     * forceable branch and the configuration or setpoint branch map the same way: codes 1 and 2
     * give a numeric writable, 5 a boolean writable, 9 a string writable, 10 and 11 a numeric
     * point, 14 a boolean point, 18 a string point. Every other entry gets only read-only points:
     * 1, 2, 10 and 11 give numeric, 5 and 14 boolean, 9 and 18 string. An unknown code, or any
     * exception, yields null.
     */
    public MgrTypeInfo[] toTypes(Object discovery)
    {
      try
      {
        BCcnPointEntry learnEntry = (BCcnPointEntry) discovery;
        BCcnFidTable fidTable = getFidTable();
        Type type = null;
        // The forceable flag is tested first, so a forceable entry in a configuration or setpoint
        // table takes this branch.
        if (learnEntry.getForceableFlag())
        {
          switch (CcnUtil.getControlPointType(learnEntry))
          {
            case 1:
            case 2:
              type = BNumericWritable.TYPE;
              break;
            case 5:
              type = BBooleanWritable.TYPE;
              break;
            case 9:
              type = BStringWritable.TYPE;
              break;
            case 10:
            case 11:
              type = BNumericPoint.TYPE;
              break;
            case 14:
              type = BBooleanPoint.TYPE;
              break;
            case 18:
              type = BStringPoint.TYPE;
              break;
          }
          if (type != null)
          {
            return MgrTypeInfo.makeArray(new TypeInfo[] {type.getTypeInfo()});
          }
          else
          {
            return null;
          }
        }
        else if (fidTable.isConfigurationType() || fidTable.isSetpointType())
        {
          switch (CcnUtil.getControlPointType(learnEntry))
          {
            case 1:
            case 2:
              type = BNumericWritable.TYPE;
              break;
            case 5:
              type = BBooleanWritable.TYPE;
              break;
            case 9:
              type = BStringWritable.TYPE;
              break;
            case 10:
            case 11:
              type = BNumericPoint.TYPE;
              break;
            case 14:
              type = BBooleanPoint.TYPE;
              break;
            case 18:
              type = BStringPoint.TYPE;
              break;
            default:
              type = null;
              break;
          }
          if (type != null)
          {
            return MgrTypeInfo.makeArray(new TypeInfo[] {type.getTypeInfo()});
          }
          else
          {
            return null;
          }
        }
        else
        {
          switch (CcnUtil.getControlPointType(learnEntry))
          {
            case 1:
            case 2:
            case 10:
            case 11:
              type = BNumericPoint.TYPE;
              break;
            case 5:
            case 14:
              type = (BBooleanPoint.TYPE);
              break;
            case 9:
            case 18:
              type = (BStringPoint.TYPE);
              break;
          }
          if (type == null)
          {
            return null;
          }
          else
          {
            return MgrTypeInfo.makeArray(new TypeInfo[] {type.getTypeInfo()});
          }
        }
      }
      catch (Exception e)
      {
        System.out.println("Exception occurred while getting point type::" + e.getMessage());
        e.printStackTrace();
        return null;
      }
    }


    /**
     * Copies every descriptive field of the entry into the target point's CCN proxy, so that the
     * proxy can later address the same field (index, value block and offsets, limit blocks,
     * variable number) and show its units, status and force level. The proxy cast throws if the
     * new point's extension is not a BCcnProxyExt; that exception, like any other here, is printed
     * and the row keeps whatever was copied before it.
     */
    public void toRow(Object discovery, MgrEditRow row)
    {
      try
      {
        BCcnPointEntry learnEntry = (BCcnPointEntry) discovery;
        // The entry is leased before its values are read.
        learnEntry.lease();
        BControlPoint pt = (BControlPoint) row.getTarget();
        BCcnProxyExt proxy = (BCcnProxyExt) pt.getProxyExt();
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
        // The field status is stored as the tag of the entry's alarm status, and the force level
        // as the tag passed through CcnEnumsUtil.setProperForceLevel.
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

        // The default point name is the CCN field name, which addInstances then checks and escapes
        // when the row is committed.
        row.setDefaultName(learnEntry.getFieldName());

        String alarmStatus = null;
        // alarmStatus turns the "normal" tag into empty text and "HardwareCommError" into
        // "COMM...", and keeps any other tag as it is. Both comparisons ignore case.
        if (learnEntry.getAlrmStatus().getTag().equalsIgnoreCase("normal"))
        {
          alarmStatus = "";
        }
        else if (learnEntry.getAlrmStatus().getTag().equalsIgnoreCase("HardwareCommError"))
        {
          alarmStatus = "COMM...";
        }
        else
        {
          alarmStatus = learnEntry.getAlrmStatus().getTag();
        }

        String pointVal = null;
        // Bit 0x80 of the config flags selects the discrete branch: a trimmed value of "1" takes
        // the active text at the entry's discrete text offset, and any other value the inactive
        // text. Without the bit, the raw point value is used.
        if ((learnEntry.getConfigFlags() & 0x80) == 0x80)
        {
          if (learnEntry.getPointValue().trim().equalsIgnoreCase("1"))
          {
            pointVal = CcnRspPicPocUtil.getActiveText(learnEntry.getDiscreteTextOffset());
          }
          else
          {
            pointVal = CcnRspPicPocUtil.getInActiveText(learnEntry.getDiscreteTextOffset());
          }
        }
        else
        {
          pointVal = learnEntry.getPointValue();
        }

      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    /**
     * Only the discovery job's completion refreshes the learn roots here; other jobs get only the
     * base handling.
     */
    public void jobComplete(BJob job)
    {
      super.jobComplete(job);
      if (job instanceof BCcnLearnFidPointsJob)
        BCcnFidPointListManager.this.updateLearnData();
    }


    // A discovered point matches an existing one by field name, value block
    // and field index.
    public final boolean isExisting(Object discovered, BComponent component)
    {
      // Besides returning false for non-points, these checks keep the casts below from throwing
      // for points whose proxy is not a CCN proxy.
      if (!(component instanceof BControlPoint))
        return false;

      BCcnPointEntry learnedPoint = (BCcnPointEntry) discovered;
      BControlPoint point = (BControlPoint) component;

      if (!(point.getProxyExt() instanceof BCcnProxyExt))
        return false;

      BCcnProxyExt proxyExt = (BCcnProxyExt) point.getProxyExt();
      boolean exists = false;

      // The field name compares without case and the block and index must be equal. For example, a
      // discovered "SPT" in block 3 at index 7 matches a point whose proxy holds "spt", 3 and 7.
      if (learnedPoint.getFieldName().equalsIgnoreCase(proxyExt.getFieldName()))
        if ((learnedPoint.getValueBlock()) == proxyExt.getValueBlock())
          if (learnedPoint.getFieldIndex() == proxyExt.getFieldIndex())
            exists = true;

      return exists;
    }

    /**
     * Every discovered row shows the same standard object icon, whatever its type.
     */
    public final BImage getIcon(Object d)
    {
      return pointIconImg;
    }
  }

  /**
   * Leases each point under the table that has a CCN proxy, passing 2 and 500, then makes the
   * point list's entries the learn roots. The roots are not updated when the list is empty, so an
   * earlier set stays shown. Any exception, including a null table, is swallowed, and the refresh
   * simply does not happen.
   */
  void updateLearnData()
  {
    try
    {
      BControlPoint[] points = (BControlPoint[]) getFidTable().getChildren(BControlPoint.class);
      if (points != null)
      {
        for (int i = 0; i < points.length; i++)
        {
          if (points[i].getProxyExt() instanceof BCcnProxyExt)
            points[i].lease(2, 500);
        }
      }
      BCcnPointEntry[] ccnPoints = (BCcnPointEntry[]) getFidTable().getPointList().getChildren(BCcnPointEntry.class);
      if (ccnPoints != null && ccnPoints.length > 0)
        getLearn().updateRoots(ccnPoints);
    }
    catch (Exception e)
    {
    }
  }


  class TridiumCCNFidPointListController extends MgrController
  {
    TridiumCCNFidPointListController(BPointManager mgr)
    {
      super(mgr);
    }

    /**
     * Empties the table's point list before submitting the discovery job, so results from an
     * earlier run do not mix with the new ones. The discover command is disabled and the job's ord
     * is handed to the learn pane, whose jobComplete later loads the new entries.
     */
    public CommandArtifact doDiscover(Context cx)
      throws Exception
    {
      super.doDiscover(cx);
      BCcnPointEntry[] learnedPoints = (BCcnPointEntry[]) getFidTable().getPointList().getChildren(BCcnPointEntry.class);
      if (learnedPoints.length > 0)
        getFidTable().getPointList().removeAll();
      BOrd ordToPointListJob;
      BCcnFidTable ccnFidTable = getFidTable();
      if (ccnFidTable == null)
      {
        throw new Exception("Network null, can not discover devices");
      }
      discover.setEnabled(false);
      ordToPointListJob = ccnFidTable.submitFidPointDiscoveryJob();
      BCcnFidPointListManager.this.getLearn().setJob(ordToPointListJob);
      return null;
    }

    /**
     * Walks the learn table's selection and keeps only entries with no existing match, reading
     * each from discovery at the same index. This assumes discovery lists the selected rows in
     * selection order. The kept entries are wrapped in a BCcnPointList and sent to the table's add
     * job. If every selected entry already exists, only a message is shown and no job is
     * submitted.
     */
    public CommandArtifact doAdd(Object[] discovery, Context cx)
      throws Exception
    {
      Object[] disSelRows = getLearnTable().getSelectedObjects();
      BCcnPointEntry createPointList[] = null;
      BCcnPointList pointList = null;
      boolean isExisting = false;
      int notExistPointCOunt = 0;
      Vector<BCcnPointEntry> vec = new Vector<BCcnPointEntry>(0);

      for (int i = 0; i < disSelRows.length; i++)
      {
        isExisting = false;
        // getExisting returns non-null when a component in the model matches the row by the
        // isExisting rule above.
        if (BCcnFidPointListManager.this.getLearn().getExisting(disSelRows[i]) != null)
        {
          isExisting = true;
        }
        if (!isExisting)
        {
          notExistPointCOunt++;
          vec.addElement((BCcnPointEntry) discovery[i]);
        }
      }

      createPointList = new BCcnPointEntry[vec.size()];
      vec.copyInto(createPointList);

      pointList = new BCcnPointList(createPointList);

      BOrd ordToAddPointsJob;
      BCcnFidTable table = getFidTable();
      if (table == null)
      {
        throw new Exception("table is null, can not add Points");
      }
      if (pointList.getPointList().length > 0)
      {
        ordToAddPointsJob = table.submitAddFidPointsJob(pointList);
        BCcnFidPointListManager.this.getLearn().setJob(ordToAddPointsJob);
      }
      else
      {
        BDialog.message(null, "The Selected point/s are already added to station database");
      }

      return null;
    }

    public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col)
    {
      super.cellDoubleClicked(table, event, row, col);
    }

    public void updateCommands()
    {
      super.updateCommands();
    }
  }

  /**
   * Column instances shared by the model. The cols array reuses them for the three table types
   * named in makeColumns.
   */
  MgrColumn colPath = new MgrColumn.Path(2);
  MgrColumn colName = new MgrColumn.Name();
  MgrColumn colType = new MgrColumn.Type();
  MgrColumn colTuning = new MgrColumn.PropPath(new Property[] {
    BControlPoint.proxyExt, BProxyExt.tuningPolicyName
  }, 1);
  MgrColumn colToString = new MgrColumn.ToString("Out", 0);
  MgrColumn colEnabled = new MgrColumn.Prop(BDevice.enabled, 3);
  MgrColumn colHealth = new MgrColumn.Prop(BDevice.health, 0);
  MgrColumn colPointName = new MgrColumn.PropPath(new Property[] {
    BControlPoint.proxyExt, BCcnProxyExt.fieldName
  }, 4);
  MgrColumn colDetail = new MgrColumn.PropPath(new Property[] {
    BControlPoint.proxyExt, BCcnProxyExt.description
  }, 4);
  MgrColumn colUnits = new MgrColumn.PropPath(new Property[] {
    BControlPoint.proxyExt, BCcnProxyExt.unitsEnum
  }, 4);
  MgrColumn colStatus = new MgrColumn.PropPath(new Property[] {
    BControlPoint.proxyExt, BCcnProxyExt.fieldStatus}, 4);
  MgrColumn colForceLevel = new MgrColumn.PropPath(new Property[] {
    BControlPoint.proxyExt, BCcnProxyExt.forceLevel}, 4);

  /**
   * The only difference from the per-type array in makeColumns is the trailing tuning policy
   * column.
   */
  MgrColumn[] cols = { colName, colDetail, colToString, colUnits, colStatus, colForceLevel, colPointName, colTuning };

  BCcnPointEntry learnEntry;
  /**
   * Loaded once for the class and returned by getIcon for every learn row.
   */
  private static BImage pointIconImg = BImage.make(BIcon.std("object.png"));

}
