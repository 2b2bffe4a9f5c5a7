/*
 * Builds a Workbench point manager over a CCN data table: a main table of control points carrying
 * CCN proxy extensions, and a learn table of discovered point entries. Discover empties the
 * table's point list and submits a discovery job; when that job completes, or whenever a value is
 * loaded, updateLearnData leases the existing CCN points and loads the point list entries as learn
 * roots. doAdd sends selected entries that do not already match a point to an add-points job on
 * the table, while toTypes and toRow map an entry to a point type and to proxy settings. The inner
 * classes share the outer column fields and read the table through getDataTable.
 */
package com.tridium.ccn.ui;

import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.job.BCcnLearnDataPointsJob;
import com.tridium.ccn.point.BCcnProxyExt;
import com.tridium.ccn.tables.BCcnDataTable;
import com.tridium.ccn.util.CcnEnumsUtil;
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
 * BCcnDataPointsListManager provides access to the CCN points under a
 * BCcnDataTable.
 */
public class BCcnDataPointsListManager extends BPointManager
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnDataPointsListManager.class);

  /**
   * Get the model for this manager.
   *
   * @return the model
   */
  protected MgrModel makeModel()
  {
    return (new TridiumCCNDataPointListModel(this));
  }

  protected MgrController makeController()
  {
    return (new TridiumCCNDataPointListController(this));
  }

  protected MgrLearn makeLearn()
  {
    return (new TridiumCCNDataPointListLearn(this));
  }

  /**
   * Get the state for this model.
   *
   * @return the state
   */
  protected MgrState makeState()
  {
    return (new TridiumCCNDataPointState());
  }

  /**
   * POINT LIST MANAGER STATE
   */
  class TridiumCCNDataPointState extends PointState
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
     * Records the all-descendants checkbox so restoreForType can put it back; isAllDescendants
     * keeps its old value when the controller is neither kind.
     */
    protected void saveForType(BAbstractManager manager)
    {
      MgrController controller = null;
      if (manager.getController() instanceof FolderController)
      {
        controller = (FolderController)manager.getController();
        isAllDescendants = ( (FolderController)controller).allDescendants.
            isSelected();
      }

      else if (manager.getController() instanceof PointController)
      {
        controller = (PointController)manager.getController();
        isAllDescendants = ( (PointController)controller).allDescendants.
            isSelected();
      }

    }

  }

  /**
   * Return the BCcnDataTable out of the value.
   *
   * @return the data table, or null
   */
  public BCcnDataTable getDataTable()
  {
    // getCurrentValue is whatever object the manager is showing; any other type yields null.
    BObject obj = getCurrentValue();
    if (obj instanceof BCcnDataTable)
    {
      return ((BCcnDataTable)obj);
    }
    else
    {
      return null;
    }
  }

  /**
   * Loads the value as the manager ordinarily does, then refreshes the
   * learn data.
   */
  public void doLoadValue(BObject obj, Context cx)
  {
    // The learn roots are refreshed after every load, so entries already stored in the table's
    // point list appear without a new discover.
    super.doLoadValue(obj, cx);
    updateLearnData();
  }

  /**
   * POINT MANAGER MODEL
   */
  class TridiumCCNDataPointListModel extends MgrModel
  {

    /**
     * Constructor
     */
    TridiumCCNDataPointListModel(BPointManager manager)
    {
      super(manager);
    }

    public TridiumCCNDataPointListModel(BCcnPointEntry[] _initList)
    {
      super(null);
    }

    /**
     * Make columns for point manager.
     */
    protected MgrColumn[] makeColumns()
    {

      // Returns the outer cols array: name, description, out value, units, field name and tuning
      // policy, in that order.
      return cols;
    }

    public MgrTypeInfo[] getNewTypes()
    {

      // Eight types are offered by New: a read-only and a writable variant of each of boolean,
      // enum, numeric and string points.
      MgrTypeInfo[] tus =
          {
          MgrTypeInfo.make(BBooleanPoint.TYPE),
          MgrTypeInfo.make(BBooleanWritable.TYPE),
          MgrTypeInfo.make(BEnumPoint.TYPE),
          MgrTypeInfo.make(BEnumWritable.TYPE),
          MgrTypeInfo.make(BNumericPoint.TYPE),
          MgrTypeInfo.make(BNumericWritable.TYPE),
          MgrTypeInfo.make(BStringPoint.TYPE),
          MgrTypeInfo.make(BStringWritable.TYPE)};

      return tus;
    }

    public BComponent newInstance(MgrTypeInfo type) throws Exception
    {
      // The chosen type must build a BControlPoint or this cast throws.
      BControlPoint pt = (BControlPoint)type.newInstance();

      // Each of the four status kinds gets a fresh BCcnProxyExt; a point whose status value is
      // none of them keeps whatever proxy its type creates.
      BStatusValue statusVal = pt.getStatusValue();
      if (statusVal instanceof BStatusNumeric)
      {
        pt.setProxyExt(new BCcnProxyExt());
      }
      else if (statusVal instanceof BStatusBoolean)
      {
        pt.setProxyExt(new BCcnProxyExt());
      }
      else if (statusVal instanceof BStatusEnum)
      {
        pt.setProxyExt(new BCcnProxyExt());
      }
      else if (statusVal instanceof BStatusString)
      {
        pt.setProxyExt(new BCcnProxyExt());
      }
      return pt;
    }

    public CommandArtifact addInstances(MgrEditRow[] rows, Context cx)
        throws
        Exception
    {
      // sanity checks
      String[] names = new String[rows.length];
      BComponent[] values = new BComponent[rows.length];

      for (int i = 0; i < rows.length; i++)
      {
        names[i] = rows[i].getName();
        values[i] = rows[i].getTarget();
        // Rows with a null name skip every check and go into the mark as they are.
        if (names[i] != null)
        {
          String strTemp = SlotPath.unescape(names[i]);
          // The unescaped name is checked below; when it is not blank it is escaped again for the
          // slot name.
          if (strTemp.trim().length() != 0)
          {
            names[i] = SlotPath.escape(strTemp);
          }

          // A blank name stops the whole add with an error dialog, and nothing from any row is
          // moved, even rows already checked.
          if ( (strTemp == "") || (strTemp.trim().length() == 0))
          {
            BDialog.error(getManager(),
                          "The Point Name Should not be NULL");
            return null;
          }
          // Tests the first character of the unescaped name, so a name such as "9zone", or one
          // with leading spaces, is rejected while "zone9" passes.
          if (! (Character.isLetter(strTemp.charAt(0)))
              ) {
            BDialog.error(getManager(),
                          "The Point Name Should Start With a Letter!");
            return null;
          }
        }

      }

      // add to view
      Mark mark = new Mark(values, names);
      // Every target is moved into the add container of the first row's edit, so the rows array
      // must not be empty.
      BComponent container = rows[0].getEdit().getAddContainer();
      mark.moveTo(container, null);

      return null;
    }

  }

  /**
   * LEARN MODEL
   */
  class TridiumCCNDataPointListLearn extends MgrLearn
  {

    TridiumCCNDataPointListLearn(BPointManager manager)
    {
      super(manager);
    }

    /**
     * make the learn columns
     */
    protected MgrColumn[] makeColumns()
    {
      // The learn table shows field name, value block and description for each discovered entry.
      MgrColumn[] col = new MgrColumn[3];
      int i = 0;
      col[i++] = (new MgrColumn.Prop(BCcnPointEntry.fieldName));
      col[i++] = (new MgrColumn.Prop(BCcnPointEntry.valueBlock, 2));
      col[i++] = (new MgrColumn.Prop(BCcnPointEntry.description, 2));

      return col;
    }

    /**
     * set what type of points needed to add based on the learned points
     * information
     */
    public MgrTypeInfo[] toTypes(Object discovery)
    {
      // Chooses one point type per entry from the code returned by CcnUtil.getControlPointType
      // together with the entry's forceable flag; a null return means no type is offered for that
      // entry.
      try
      {
        BCcnPointEntry learnEntry = (BCcnPointEntry)discovery;
        Type type = null;
        if (learnEntry.getForceableFlag())
        { // forceable points
          // With the forceable flag set, codes 1, 2, 5 and 9 get writable numeric, boolean and
          // string points, while 10, 11, 14 and 18 get read-only ones; for example, code 2 becomes
          // BNumericWritable and code 14 becomes BBooleanPoint.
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
              break;
          }
          // Codes outside those listed leave type null, so the method returns null.
          if (type != null)
          {
            return (MgrTypeInfo.makeArray(new TypeInfo[]{type.getTypeInfo()}));
          }
          return null;
        }
        else
        { //For All Non Forceable Points
          // Without the forceable flag every listed code maps to a read-only point, so code 1 and
          // code 10 both become BNumericPoint.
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
              type = BBooleanPoint.TYPE;
              break;
            case 9:
            case 18:
              type = BStringPoint.TYPE;
              break;
            default:
              break;
          }
          if (type == null)
          {
            return null;
          }
          return (MgrTypeInfo.makeArray(new TypeInfo[]{type.getTypeInfo()}));
        }

      }
      catch (Exception e)
      {
        // Any failure, such as a discovery that is not a BCcnPointEntry, prints a line to standard
        // output and yields no types.
        System.out.println("Exception occurred while getting point type::");
        return null;
      }
    }

    /**
     * update the properties of the added point based on the learnEntry Relevant
     */
    public void toRow(Object discovery, MgrEditRow row)
    {
      BCcnPointEntry learnEntry = (BCcnPointEntry)discovery;
      // Leases the entry before its properties are read.
      learnEntry.lease();

      BControlPoint pt = (BControlPoint)row.getTarget();

      // The target's proxy must be a BCcnProxyExt, which newInstance attaches; any other proxy
      // makes this cast throw.
      BCcnProxyExt proxy = (BCcnProxyExt)pt.getProxyExt();
      // The CCN field name becomes the suggested slot name, which addInstances later validates.
      row.setDefaultName(learnEntry.getFieldName());

      proxy.setFieldIndex(learnEntry.getFieldIndex());
      proxy.setPointDataType(learnEntry.getPointDataType());
      proxy.setDataTypeEnum(learnEntry.getDataTypeEnum());
      proxy.setDisplayType(learnEntry.getDisplayType());
      proxy.setDisplayDigits(learnEntry.getDisplayDigits());
      proxy.setFieldByteCount(learnEntry.getFieldByteCount());
      proxy.setDiscreteTextOffset(learnEntry.getDiscreteTextOffset());

      // General Info
      proxy.setConfigFlags(learnEntry.getConfigFlags());
      proxy.setUnits(learnEntry.getUnits());
      proxy.setUnitsEnum(learnEntry.getUnitsEnum());

      // Flag Info (Value, Status and Force Level)
      proxy.setValueBlock(learnEntry.getValueBlock());
      proxy.setValueBlockOffset(learnEntry.getValueBlockOffset());
      // Status and force level are taken as enum tags; the force level tag passes through
      // CcnEnumsUtil.setProperForceLevel before it is set on the proxy.
      proxy.setFieldStatus(learnEntry.getAlrmStatus().getTag());
      proxy.setForceLevel(CcnEnumsUtil.setProperForceLevel(learnEntry.
                                                           getForceLevel().
                                                           getTag()));

      // HiLimit Info
      proxy.setHiLimit(learnEntry.getHiLimit());
      proxy.setHiLimitBlock(learnEntry.getHiLimitBlock());
      proxy.setHiLimitBlockOffset(learnEntry.getHiLimitBlockOffset());

      // LoLimit Info
      proxy.setLoLimit(learnEntry.getLoLimit());
      proxy.setLoLimitBlock(learnEntry.getLoLimitBlock());
      proxy.setLoLimitBlockOffset(learnEntry.getLoLimitBlockOffset());

      proxy.setVariableNo(learnEntry.getVariableNo());
      proxy.setDescription(learnEntry.getDescription());

      proxy.setForceableFlag(learnEntry.getForceableFlag());

    }

    /**
     * a job is complete, so update the data in the learn manager.
     */
    public void jobComplete(BJob job)
    {
      // Only a data point learn job refreshes the learn roots here; other jobs get the base
      // handling alone.
      super.jobComplete(job);
      if (job instanceof BCcnLearnDataPointsJob)
      {
        updateLearnData();
      }
    }

    /**
     * Returns true if the discovered entry matches an existing CCN point
     * by field name, value block and field index.
     */
    public final boolean isExisting(Object discovered, BComponent component)
    {
      // Only control points with a CCN proxy can match. The field name is compared ignoring case,
      // and the value block and field index must be equal, so an entry "SPT" in block 3 at index 7
      // matches a proxy "spt" in block 3 at index 7 but not one at index 8.
      if (! (component instanceof BControlPoint))
      {
        return false;
      }

      BCcnPointEntry learnedPoint = (BCcnPointEntry)discovered;
      BControlPoint point = (BControlPoint)component;
      if (! (point.getProxyExt() instanceof BCcnProxyExt))
      {
        return false;
      }

      BCcnProxyExt proxyExt = (BCcnProxyExt)point.getProxyExt();

      boolean exists = false;
      if ( (learnedPoint.getFieldName().equalsIgnoreCase(proxyExt.getFieldName()))
          && (learnedPoint.getValueBlock() == proxyExt.getValueBlock())
          && (learnedPoint.getFieldIndex() == proxyExt.getFieldIndex()))
      {
        exists = true;
      }

      return exists;
    }

    /**
     * returns the icon for the learnEntry
     */
    public final BImage getIcon(Object d)
    {

      // Every learn row shows the same shared icon, whatever the entry.
      return pointIconImg;
    }
  }

  void updateLearnData()
  {
    try
    {
      // Any failure in this method, including a missing data table, is caught and ignored, which
      // leaves the learn table as it was.
      BControlPoint[] points = (BControlPoint[])getDataTable().getChildren(
          BControlPoint.class);
      if (points != null)
      {
        for (int i = 0; i < points.length; i++)
        {
          // Only points with a CCN proxy are leased; other control points in the table are
          // skipped.
          if (points[i].getProxyExt() instanceof BCcnProxyExt)
          {
            // points from station data base
            points[i].lease(2, 500L);
          }
        }
      }
      BCcnPointEntry[] ccnDataPoints =
        (BCcnPointEntry[])getDataTable().getPointList().getChildren(
          BCcnPointEntry.class);
      // An empty point list skips updateRoots, so the learn table keeps its previous rows.
      if ((ccnDataPoints != null) && (ccnDataPoints.length > 0))
      {
        getLearn().updateRoots(ccnDataPoints);
      }
    }
    catch(Exception e)
    {
    }
  }

  /**
   * POINT MANAGER CONTROLLER
   */
  class TridiumCCNDataPointListController extends MgrController
  {

    /**
     * Constructor.
     */
    TridiumCCNDataPointListController(BPointManager mgr)
    {
      super(mgr);
    }

    /**
     * Clear the previously learned entries and submit a data point
     * discovery job for the current data table.
     */
    public CommandArtifact doDiscover(Context cx) throws Exception
    {
      super.doDiscover(cx);

      // Earlier learned entries are removed from the table's point list before the new job is
      // submitted, so the new discover's results replace them rather than adding to them.
      BCcnPointEntry[] learnedPoints =
        (BCcnPointEntry[])getDataTable().getPointList().getChildren(
          BCcnPointEntry.class);

      // only clear learn table if there are items in it
      if (learnedPoints.length > 0)
      {
        getDataTable().getPointList().removeAll();
      }

      BCcnDataTable ccnDataTable = getDataTable();
      if (ccnDataTable == null)
      {
        throw new Exception("Network null, can not discover devices");
      }

      // Discover is disabled and the job ord is handed to the learn side; jobComplete then reloads
      // the learn roots from the point list.
      discover.setEnabled(false);
      BOrd ordToDataPointListJob = ccnDataTable.submitDataPointDiscoveryJob();
      getLearn().setJob(ordToDataPointListJob);

      return null;
    }

    public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row,
                                  int col)
    {
      super.cellDoubleClicked(table, event, row, col);
    }

    /**
     * Add the logic for what will happen when a learn table entry is added to
     * the database from the learn table.
     */
    public CommandArtifact doAdd(Object[] discovery, Context cx)
        throws Exception
    {

      // Works from the learn table's current selection and pairs the selected object at index i
      // with discovery[i], so both arrays are taken in the same order and at least the same
      // length.
      Object[] disSelRows = getLearnTable().getSelectedObjects();
      BCcnPointEntry[] createPointList = null;
      BCcnPointList pointList = null;
      int notExistPointCOunt = 0;

      Vector< BCcnPointEntry > vec = new Vector< BCcnPointEntry >(0);

      for (int i = 0; i < disSelRows.length; i++)
      {
        boolean isExisting = false;

        // getExisting finds a component that isExisting matches, so entries already in the station
        // are left out of the add.
        if (getLearn().getExisting(disSelRows[i]) != null)
        {
          isExisting = true;
        }

        if (!isExisting)
        {
          notExistPointCOunt++;
          vec.addElement( (BCcnPointEntry)discovery[i]);
        }
      }

      createPointList = new BCcnPointEntry[vec.size()];
      vec.copyInto(createPointList);
      // The remaining entries are wrapped in a BCcnPointList, which is handed to the add-points
      // job.
      pointList = new BCcnPointList(createPointList);

      BCcnDataTable table = getDataTable();
      if (table == null)
      {
        throw new Exception("table is null, can not add Points");
      }

      // For example, selecting three entries of which two already exist sends a one-entry list; if
      // all three exist, only a message is shown and no job runs.
      if (pointList.getPointList().length > 0)
      {
        BOrd ordToAddPointsJob = table.submitAddDataPointsJob(pointList);
        // Setting the job on the learn side lets it track the add job until it finishes.
        getLearn().setJob(ordToAddPointsJob);
      }
      else
      {
        BDialog.message(null,
                        "The Selected point/s are already added to station database");
      }
      return null;
    }


    public void updateCommands()
    {
      super.updateCommands();
    }

  }

  MgrColumn colName = new MgrColumn.Name();
  MgrColumn colType = new MgrColumn.Type();
  /**
   * Shows the point's out value as a string.
   */
  MgrColumn colToString = new MgrColumn.ToString("Out", 0);
  /**
   * Reaches through the proxy extension to its tuning policy name.
   */
  MgrColumn colTuning = new MgrColumn.PropPath(
      new Property[]
      {BControlPoint.proxyExt, BProxyExt.tuningPolicyName},
      1);
  /**
   * This column and the next two read properties of the CCN proxy extension through the point's
   * proxyExt slot.
   */
  MgrColumn colPointName = new MgrColumn.PropPath(
      new Property[]
      {BControlPoint.proxyExt, BCcnProxyExt.fieldName}, 4);
  MgrColumn colDetail = new MgrColumn.PropPath(
      new Property[]
      {BControlPoint.proxyExt, BCcnProxyExt.description}, 4);
  MgrColumn colUnits = new MgrColumn.PropPath(
      new Property[]
      {BControlPoint.proxyExt, BCcnProxyExt.unitsEnum}, 4);

  /**
   * The main table column order returned by the model's makeColumns.
   */
  MgrColumn[] cols =
      {
      colName, colDetail, colToString, colUnits, colPointName,
      colTuning};

  /**
   * One icon image, built once and returned by getIcon for every learn row.
   */
  private static BImage pointIconImg = BImage.make(BIcon.
        std("object.png"));

}
