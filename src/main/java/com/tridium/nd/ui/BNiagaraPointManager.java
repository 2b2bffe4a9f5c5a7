/*
 * Manager view for the control points in a remote station's point folder. The model lists existing
 * points and their proxy-extension properties. The learn side browses the remote station's
 * components through slot-info discovery on the session's point channel and turns chosen slots
 * into new points whose point id is the slot path. Learn nodes load lazily: a batched partial load
 * is tried when both the station version and the session's remote version are new enough, and a
 * per-node full discovery is used otherwise. doLoadValue sets folder, points and station, which
 * the loading and discover code read. Display names live in the parent container's "displayNames"
 * map, not on the points.
 */
package com.tridium.nd.ui;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.point.BNiagaraPointDeviceExt;
import com.tridium.nd.point.BNiagaraProxyExt;
import com.tridium.nd.point.BPointChannel;
import com.tridium.nv.BSlotInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BIPointFolder;
import javax.baja.driver.ui.point.BPointManager;
import javax.baja.driver.ui.point.PointController;
import javax.baja.driver.ui.point.PointModel;
import javax.baja.driver.ui.point.PointState;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.TextUtil;
import javax.baja.registry.TypeInfo;
import javax.baja.space.Mark;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BFormat;
import javax.baja.util.BNameMap;
import javax.baja.util.BTypeSpec;
import javax.baja.util.BWsAnnotation;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class BNiagaraPointManager
  extends BPointManager
{

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  /**
   * {@inheritDoc}
   * @see #TYPE
   */
  public javax.baja.sys.Type getType() { return TYPE; }
  /**
   * Type for BNiagaraPointManager.
   */
  public static final javax.baja.sys.Type TYPE = Sys.loadType(BNiagaraPointManager.class);

  /** Make a model instance. */
  protected MgrModel makeModel() { return new Model(this); }
  
  /** Make a controller instance. */
  protected MgrController makeController() { return new Controller(this); }
  
  /** Make a learn instance. */
  protected MgrLearn makeLearn() { return new Learn(this); }
  
  /** Make a state instance. */
  protected MgrState makeState() { return new State(); }
  
  /**
   * Table model for existing points; its columns come from the manager's cols field, and it pastes
   * new rows into the folder.
   */
  class Model extends PointModel
  {
    Model(BNiagaraPointManager mgr) { super(mgr); }
    
    protected MgrColumn[] makeColumns() { return cols; }

    /**
     * Types offered for new points: boolean, numeric, enum and string points.
     */
    public MgrTypeInfo[] getNewTypes()
    {
      // Types are appended in a fixed order, so the new-type list shows boolean, numeric, enum and
      // then string point types.
      ArrayList<MgrTypeInfo> list = new ArrayList<MgrTypeInfo>();
      addBooleanPointTypes(list, false);
      addNumericPointTypes(list, false);
      addEnumPointTypes(list, false);
      addStringPointTypes(list, false);
      return list.toArray(new MgrTypeInfo[list.size()]);
    }

    /**
     * Moves every row's target into the container in one Mark paste, under the row's name, and
     * then merges any non-default display names into the container's displayNames map. Rows must
     * not be empty, because rows[0] supplies the container for all of them. It returns null, so no
     * undo artifact is produced.
     */
    public CommandArtifact addInstances(MgrEditRow[] rows, Context cx)
      throws Exception
    {
      // setup paste
      String[] names        = new String[rows.length];
      BComponent[] children = new BComponent[rows.length];
      for (int i=0; i<rows.length; i++)
      {
        names[i]    = rows[i].getName();
        children[i] = rows[i].getTarget();
      }

      // paste with mark
      Mark mark = new Mark(children, names);
      // Only the first row's add container is used, so every row lands in that one container.
      BComponent container = rows[0].getEdit().getAddContainer();
      mark.moveTo(container, null);

      // apply display names to the container after the paste
      BNameMap map = (BNameMap)container.get("displayNames");
      for (int i=0; i<rows.length; i++)
      {
        // use the discovery data when there is any, else the cell
        Object discoveredPoint = rows[i].getDiscovery();
        BFormat displayName = null;
        if (discoveredPoint == null)
        {
          displayName = (BFormat)rows[i].getCell(colDisplayName);
        }
        else
        {
          LearnNode node = (LearnNode)discoveredPoint;
          displayName = node.displayName;
        }
        // Default display names add no entry. For example, row "a" with a custom name and row "b"
        // with the default yield a map holding only "a".
        if (displayName != null && !displayName.equals(BFormat.DEFAULT))
        {
          // The property is added once, as an empty map, before the first entry, so the set below
          // always finds an existing property.
          if (map == null) 
            container.add("displayNames", (map = BNameMap.NULL));
          // BNameMap.make returns a new map holding the extra entry, so the result must be
          // reassigned for later rows to build on it.
          map = BNameMap.make(map, names[i], displayName);
        }
      }
      
      // if we have any displayNames, commit them
      if (map != null) container.set("displayNames", map);
      
      // No undo artifact is returned for the paste.
      return null;
    }
  }
  
//////////////////////////////////////////////////////////////////
// Learn
//////////////////////////////////////////////////////////////////
 
  class Learn
    extends NiagaraLearn
  {
    /**
     * Learn side whose tree nodes are LearnNode instances and whose table uses the discovery
     * columns in dcols.
     */
    Learn(BNiagaraPointManager mgr) { super(mgr); }
    
    protected MgrColumn[] makeColumns()
    {
      return dcols;
    }

    /**
     * Answer true for any value at the given tree node depth.
     */
    public boolean isDepthExpandable(int depth) { return true; }
    
    /**
     * Builds the right-click type list from the discovered row's type column. The spec is resolved
     * in the registry, and PointModel.addPointTypes picks the point types that fit it.
     */
    public MgrTypeInfo[] toTypes(Object dis)
    {
      // add right click types
      ArrayList<MgrTypeInfo> list = new ArrayList<MgrTypeInfo>();
      String typeSpec = dcolType.get(dis).toString();
      TypeInfo type = Sys.getRegistry().getType(typeSpec);
      PointModel.addPointTypes(type, list, false);
      return list.toArray(new MgrTypeInfo[list.size()]);
    }
    
    /**
     * Fills a new edit row from a discovered node. The node is first loaded without children,
     * which is enough to get its name, facets and path.
     */
    public void toRow(Object discovery, MgrEditRow row)
      throws Exception
    {
      LearnNode node = (LearnNode)discovery;
      
      // load the node so we have more data
      node.loadNode(false);

      // row
      row.setDefaultName(node.name);
      // The same facets go into both the point facets and the proxy's device facets, so a new
      // point starts with the remote slot's facets.
      row.setCell(colFacets, node.facets);
      row.setCell(colDeviceFacets, node.facets);
      row.setCell(colPointId, BString.make(node.toPointId()));
    }
    
    /**
     * Makes the base learn code create LearnNode objects for discovered rows.
     */
    @Override
    protected NiagaraLearn.Node makeNode() { return new LearnNode(); }

    /**
     * A discovered node counts as existing when a control point's proxy point id equals the node's
     * slot path. Components that are not control points never match.
     */
    public boolean isExisting(Object dis, BComponent comp)
    {
      LearnNode node = (LearnNode)dis;
      if (comp instanceof BControlPoint)
      {
        BControlPoint pt = (BControlPoint)comp;
        BNiagaraProxyExt ext = (BNiagaraProxyExt)pt.getProxyExt();
        return ext.getPointId().equals(node.toPointId());
      }     
      return false;
    }
  }

  //////////////////////////////////////////////////////////////////
// LearnNode
//////////////////////////////////////////////////////////////////

  class LearnNode
      extends NiagaraLearn.Node
  {
    /**
     * Used by makeNode for rows that come from discovery. It leaves mySlotInfo and path null, so
     * the first loadNode fetches its slot info.
     */
    public LearnNode()
    {
    }

    /**
     * Builds a child from one entry of the parent's childSlotInfos. The path is the parent path
     * plus "/" plus the slot name, so parent "slot:/Drivers" and slot "Pt1" give
     * "slot:/Drivers/Pt1". The parent's path must already be set, which getChildren ensures by
     * loading the parent first.
     */
    public LearnNode(LearnNode parent, BSlotInfo mySlotInfo)
    {
      this.parent = parent;
      this.mySlotInfo = mySlotInfo;
      this.name = this.mySlotInfo.getSlotName();
      this.path = parent.path + "/" + this.name;
      // childSlotInfos is still the empty array here, so this call finds no "out" child and leaves
      // the facets reported for the slot.
      computeFacets(this.mySlotInfo, this.childSlotInfos);
      this.facets = this.mySlotInfo.getFacets();

      // Non-component slots keep an empty ord string in the second cell.
      String ord = "";
      if (mySlotInfo.getIsComponent())
      {
        ord = "" + mySlotInfo.getSlotOrd().relativizeToSession().toString();
      }

      // icon
      BTypeSpec typeSpec =  null;
      try
      {
        typeSpec = BTypeSpec.make(mySlotInfo.getTypeSpec());
      }
      catch (Exception ex)
      {
        // fall back to BValue when the type spec can't be made
        typeSpec = BValue.TYPE.getTypeSpec();
      }
      // The icon is chosen as follows: a default slot icon uses the icon of an instance of the
      // slot's type; a custom icon is used unless making it fails, in which case the type's icon
      // is used. Any other failure falls back to the standard object.png.
      try
      {
        BIcon infoIcon = mySlotInfo.getIcon();
        if (BIcon.DEFAULT.equals(infoIcon))
        {
          this.icon = BImage.make(typeSpec.getInstance().getIcon());
        }
        else
        {
          try
          {
            this.icon = BImage.make(infoIcon);
          }
          catch (Exception ex)
          {
            this.icon = BImage.make(typeSpec.getInstance().getIcon());
          }
        }
      }
      catch (Exception ex)
      {
        this.icon = BImage.make(BIcon.std("object.png"));
      }

      // display name
      this.displayName = mySlotInfo.getSlotDisplayName();
      BObject displayString = this.displayName;
      // A default display name is replaced by a computed label. Frozen slots take the default
      // display name of the parent type's property, or the friendly unescaped slot name when the
      // parent type is BValue or the lookup fails. Dynamic slots show the unescaped slot name.
      if (displayString.equals(BFormat.DEFAULT))
      {
          // frozen slots take the display name from the parent type's property
          if (mySlotInfo.getIsFrozen())
          {
            try
            {
              BTypeSpec parentTypeSpec = null;

              // cells[2] holds the parent's type spec
              Object obj = parent.cells[2];
              // The parent's type cell is used as is when it is a BTypeSpec; anything else is
              // parsed from its string form.
              if (obj instanceof BTypeSpec)
              {
                parentTypeSpec = (BTypeSpec)obj;
              }
              else
              {
                parentTypeSpec = BTypeSpec.make(obj.toString());
              }

              if (parentTypeSpec.equals(BValue.TYPE.getTypeSpec()))
              {
                displayString = BString.make(TextUtil.toFriendly(SlotPath.unescape(mySlotInfo.getSlotName())));
              }
              else
              {
                BComplex complex = parentTypeSpec.getInstance().asComplex();
                Property prop = complex.getProperty(mySlotInfo.getSlotName());
                displayString = BString.make(prop.getDefaultDisplayName(getCurrentContext()));
              }
            }
            catch (Exception ex)
            {
              displayString = BString.make(TextUtil.toFriendly(SlotPath.unescape(mySlotInfo.getSlotName())));
            }
          }
          else
          {
            displayString = BString.make(SlotPath.unescape(mySlotInfo.getSlotName()));
          }
      }

      // cells hold the displayString, ord and typeSpec
      this.cells = new BObject[] { displayString, BString.make(ord), typeSpec };
    }

    /**
     * A node that has no slot info yet reports children so that it can be expanded and loaded.
     * Once loaded, only component slots have children.
     */
    public boolean hasChildren() 
    { 
      if (mySlotInfo == null) return true; 
      return mySlotInfo.getIsComponent();
    }
    
    /**
     * Loads this node with all its children first, which may mean a remote discovery. It then
     * wraps each child slot as a LearnNode, skipping flagged slots, link slots and wire-sheet
     * annotations.
     */
    public NiagaraLearn.Node[] getChildren()
    {
      loadNode(true);

      if (!mySlotInfo.getIsComponent())
      {
        return new LearnNode[0];
      }
      
      ArrayList<LearnNode> kids = new ArrayList<LearnNode>(childSlotInfos.length);
      for (int i=0; i<childSlotInfos.length; ++i)
      {
        // skip slots with flag 4 set
        if ((childSlotInfos[i].getSlotFlags() & 4) == 0)
        {
          // Remove Link Slots and WireSheet annotations
          String typeInfo = childSlotInfos[i].getTypeSpec();
          if (!typeInfo.equals(BLink.TYPE.getTypeSpec().toString()) && !typeInfo.equals(BWsAnnotation.TYPE.getTypeSpec().toString()))
          {
            kids.add(new LearnNode(this, childSlotInfos[i]));
          }
        }
      }
      return kids.toArray(new LearnNode[kids.size()]);
    }

    /**
     * Loads the node when it has no slot info, when it is not even partially loaded, or when
     * children are wanted but only a partial load was done. A fully loaded node never reloads.
     */
    void loadNode(boolean loadChildren)
    {
      if (mySlotInfo == null || !partiallyLoaded || (loadChildren && !fullyLoaded))
      {
          loadNodes(new LearnNode[] { this }, loadChildren);
      }
    }
    
    /** 
     * Point Id is the complete path.
     */
    public String toPointId()
    {
      // The path is normally set by loading or by the child constructor. Otherwise it is derived
      // from the first cell's text through toSlotPathString and kept.
      if (path == null) path = toSlotPathString(cells[0].toString());
      return path;
    }

    /**
     * Stays BFormat.DEFAULT until loading or an edit sets it. addInstances reads it for discovered
     * rows.
     */
    BFormat displayName = BFormat.DEFAULT;
    String path;
    LearnNode parent;
    String name;
    BSlotInfo mySlotInfo;
    /**
     * Starts as the shared empty array so that child loops and computeFacets work before any load.
     */
    BSlotInfo[] childSlotInfos = EMPTY_SLOT_INFO_ARRAY;
    BFacets facets;

    /**
     * partiallyLoaded means the node's own slot info is present, with at most its "out" child.
     * fullyLoaded means all child slot infos are present.
     */
    boolean partiallyLoaded;
    boolean fullyLoaded;
  }

//////////////////////////////////////////////////////////////////
// Static methods
//////////////////////////////////////////////////////////////////

  public static String toSlotPathString(String ordString)
  {
    // Normalises an ord to a "slot:" path. "station:|slot:/A/B" loses its 9-character "station:|"
    // prefix and becomes "slot:/A/B", "/A/B" becomes "slot:/A/B", and "slot:/A" is returned
    // unchanged.
    if (ordString.startsWith("station:|")) return ordString.substring(9);
    if (!ordString.startsWith("slot:")) ordString = "slot:" + ordString;
    return ordString;
  }

  /**
   * For a slot whose type is a control point, copies the facets of its first child named "out"
   * onto the parent slot info itself, which changes parentInfo. Any error, such as an unparsable
   * type spec, is swallowed, and the facets stay as reported.
   */
  public static void computeFacets(BSlotInfo parentInfo, BSlotInfo[] childInfos)
  {
    try
    {
      BTypeSpec typeSpec = BTypeSpec.make(parentInfo.getTypeSpec());
      if (typeSpec.getTypeInfo().is(BControlPoint.TYPE))
      {
        for (int i = 0; i < childInfos.length; ++i)
        {
          if (childInfos[i].getSlotName().equals("out"))
          {
            parentInfo.setFacets(childInfos[i].getFacets());
            return;
          }
        }
      }
    }
    catch (Exception e)
    {
    }
  }

//////////////////////////////////////////////////////////////////
// Loading of slot info for LearnNodes
//////////////////////////////////////////////////////////////////

  static final Logger LOG = Logger.getLogger("niagaraDriver");

  private static final Version VER_3_7 = new Version("3.7");
  private static final Version VER_4_4 = new Version("4.4");
  private static final Version VER_4_9U1 = new Version("4.9.1.29");
  /**
   * Shared empty child array for nodes with no loaded children.
   */
  private static final BSlotInfo[] EMPTY_SLOT_INFO_ARRAY = new BSlotInfo[0];
  
  /**
   * When children are not needed, a batched partial load is tried first; if it succeeds the
   * per-node loop is skipped entirely. Otherwise each node that still needs data gets a full
   * discovery, whose first result is the node itself and whose other results are its children. A
   * failed discovery is logged and rethrown as BajaRuntimeException, which stops the remaining
   * nodes.
   */
  void loadNodes(LearnNode[] nodes, boolean loadChildren)
  {
    if (loadChildren || !loadNodesPartially(nodes))
    {
      for (int i=0; i<nodes.length; ++i)
      {
        LearnNode node = nodes[i];
        // Applies the same reload test as loadNode, so nodes that are already satisfied are not
        // discovered again.
        if (node.mySlotInfo == null || !node.partiallyLoaded || (loadChildren && !node.fullyLoaded))
        {
          String ord;
          // for discovered nodes we don't have a node.mySlotInfo.getSlotOrd() or node.path, so pack it up using the clues we have.
          if (node.parent != null) ord = node.path;
          else ord = "slot:" + node.get(dcolPath).toString();
          // Reads the station field set by doLoadValue. The session must be a fox session that has
          // a "point" channel.
          BFoxSession session = (BFoxSession)station.getSession();
          BSlotInfo[] infos = null;
          BPointChannel channel = (BPointChannel)session.getConnection().getChannels().get("point", BPointChannel.TYPE);
          try
          {
            infos = channel.discoverSlots(station.getStationName(), BOrd.make("station:|" + ord));
          }
          catch (Exception e)
          {
            LOG.log(Level.SEVERE, "Could not discover slots for " + ord, e);
            throw new javax.baja.sys.BajaRuntimeException("Could not discover slots for " + ord, e);
          }
          // Relies on the result order: index 0 is the node's own slot info, and the rest are
          // copied as its children.
          node.mySlotInfo = infos[0];
          node.childSlotInfos = new BSlotInfo[infos.length - 1];
          System.arraycopy(infos, 1, node.childSlotInfos, 0, node.childSlotInfos.length);
          node.partiallyLoaded = true;
          node.fullyLoaded = true;
          node.name = node.mySlotInfo.getSlotName();
          // The path is rebuilt from the session-relative ord, so the "station:|" prefix is
          // dropped and toPointId returns a plain slot path.
          node.path = toSlotPathString(node.mySlotInfo.getSlotOrd().relativizeToSession().toString());
          computeFacets(node.mySlotInfo, node.childSlotInfos);
          node.facets = node.mySlotInfo.getFacets();
          node.displayName = node.mySlotInfo.getSlotDisplayName();
          // The icon is replaced only when the slot carries a non-default one; errors keep the
          // icon already set.
          try
          {
            BIcon infoIcon = node.mySlotInfo.getSlotIcon();
            if (!BIcon.DEFAULT.equals(infoIcon))
            {
              node.icon = BImage.make(infoIcon);
            }
          }
          catch (Exception ex)
          {
          }
        }
      }
    }
  }

  /**
   * Returns false to tell loadNodes to use full discovery. An empty or unparsable station version
   * counts as Version.ZERO, so it falls back; the same happens to an unreadable remote hello
   * version. All requested ords go out in one discoverPartialSlots call. If every node is already
   * partially loaded, nothing is sent and true is returned.
   */
  private boolean loadNodesPartially(LearnNode[] nodes)
  {
    String subordinateStationVersionStr = station.getVersion();
    Version subordinateStationVersion;
    try
    {
      subordinateStationVersion = subordinateStationVersionStr.isEmpty() ? Version.ZERO : new Version(subordinateStationVersionStr);
    }
    catch(Exception e)
    {
      subordinateStationVersion = Version.ZERO;
    }

    if (subordinateStationVersion.compareTo(VER_3_7) < 0)
    {
      return false;
    }

    BFoxSession session = (BFoxSession) station.getSession();

    Version remoteVersion;
    try
    {
      remoteVersion = new Version(session.getConnection().session().getRemoteHello().getString("app.version", ""));
    }
    catch (Exception e)
    {
      remoteVersion = Version.ZERO;
    }
    if (remoteVersion.compareTo(VER_4_9U1) < 0)
    {
      return false;
    }

    // A station below 4.4 gets an extra "/out" ord for each control-point node so that
    // computeFacets can copy the out slot's facets.
    boolean manualOutSlotMode = (subordinateStationVersion.compareTo(VER_4_4) < 0);
    Map<BOrd, LearnNode> ordsToNodes = new HashMap<BOrd, LearnNode>();
    List<BOrd> ordList = new ArrayList<BOrd>();
    for (LearnNode node : nodes)
    {
      if (node.mySlotInfo == null || !node.partiallyLoaded)
      {
        // If the type lookup below throws, this keeps the value from manualOutSlotMode, so the
        // "/out" ord is still requested.
        boolean needsOutSlotOrd = manualOutSlotMode;
        if (needsOutSlotOrd)
        {
          try
          {
            // Retrieve the node type
            String typeSpec = node.get(dcolType).toString();
            TypeInfo type = Sys.getRegistry().getType(typeSpec);
            needsOutSlotOrd = type.is(BControlPoint.TYPE);
          }
          catch (Exception e)
          {
            // Ignored
          }
        }

        // Child nodes already know their path. Discovered rows build it from "slot:" plus the path
        // column, the same way loadNodes does.
        if (node.parent != null)
        {
          BOrd ord = BOrd.make(node.path);
          ordList.add(ord);
          ordsToNodes.put(ord, node);
          if (needsOutSlotOrd)
          {
            ordList.add(BOrd.make(node.path + "/out"));
          }
        }
        else
        {
          String slotPath = "slot:" + node.get(dcolPath).toString();
          BOrd ord = BOrd.make(slotPath);
          ordList.add(ord);
          ordsToNodes.put(ord, node);
          if (needsOutSlotOrd)
          {
            ordList.add(BOrd.make(slotPath + "/out"));
          }
        }
      }
    }

    // ordsToNodes only holds the node ords, so a batch made up solely of nodes that need no load
    // sends no request.
    if (!ordsToNodes.isEmpty())
    {
      BPointChannel channel = (BPointChannel) session.getConnection().getChannels().get("point", BPointChannel.TYPE);
      try
      {
        BSlotInfo[] infos = channel.discoverPartialSlots(station.getStationName(), ordList.toArray(new BOrd[ordList.size()]));
        // Each result is matched to its node by ord. Results for "/out" ords have no node entry
        // and are consumed only as children. Nodes whose ord is missing from the results are left
        // unchanged.
        for (int i = 0; i < infos.length; ++i)
        {
          BOrd ord = infos[i].getSlotOrd();
          LearnNode node = ordsToNodes.get(ord);

          if (node != null)
          {
            node.mySlotInfo = infos[i];
            // An "out" slot info is taken as the node's single child only when it directly follows
            // the node's own entry. For example, the entries "slot:/A" then "slot:/A/out" give
            // node A one child.
            if (i + 1 < infos.length && infos[i + 1].getSlotOrd().equals(BOrd.make(ord.encodeToString() + "/out")))
            {
              node.childSlotInfos = new BSlotInfo[1];
              node.childSlotInfos[0] = infos[i + 1];
            }
            else
            {
              node.childSlotInfos = EMPTY_SLOT_INFO_ARRAY;
            }
            node.partiallyLoaded = true;
            // fullyLoaded is cleared so that a later getChildren still runs a full discovery.
            node.fullyLoaded = false;
            node.name = node.mySlotInfo.getSlotName();
            node.path = toSlotPathString(node.mySlotInfo.getSlotOrd().relativizeToSession().toString());
            computeFacets(node.mySlotInfo, node.childSlotInfos);
            node.facets = node.mySlotInfo.getFacets();
            node.displayName = node.mySlotInfo.getSlotDisplayName();
            try
            {
              BIcon infoIcon = node.mySlotInfo.getSlotIcon();
              if (!BIcon.DEFAULT.equals(infoIcon))
              {
                node.icon = BImage.make(infoIcon);
              }
            }
            catch (Exception ex)
            {
            }
          }
        }
      }
      catch (Exception e)
      {
        // Any batch failure is logged only at FINE and reported as false, so the caller falls back
        // to per-node discovery.
        if (LOG.isLoggable(Level.FINE))
        {
          LOG.log(Level.FINE, "Could not discover partial slots in batch, reverting to legacy discover slots", e);
        }
        return false;
      }
    }

    return true;
  }

//////////////////////////////////////////////////////////////////
// State
//////////////////////////////////////////////////////////////////
  
  class State
    extends PointState
  {
    /**
     * Remember the last learn table.
     */
    @Override
    protected void saveForOrd(BAbstractManager m)
    {
      // Keeps the learn table alongside the base state so it can be shown again when the same ord
      // is revisited.
      super.saveForOrd(m);
      BNiagaraPointManager manager = (BNiagaraPointManager)m;
      Learn learn = (Learn)manager.getLearn();
      lastLearn = learn.lastLearn;
    }
    
    /**
     * Restore the learn table value.  
     */
    @Override
    protected void restoreForOrd(BAbstractManager m)
    {
      // Restores the base state first and then refills the learn table from the saved one, if any,
      // without a new discovery.
      super.restoreForOrd(m);
      BNiagaraPointManager manager = (BNiagaraPointManager)m;
      Learn learn = (Learn)manager.getLearn();
      
      // potentially refresh the learn table
      if (lastLearn != null) 
      {
        learn.updateTable(lastLearn);
      }
    }
    
    /**
     * The last learn table, captured by saveForOrd.
     */
    BITable<?> lastLearn;
  }

//////////////////////////////////////////////////////////////////
// Pack and unpack
//////////////////////////////////////////////////////////////////

  public void doLoadValue(BObject value, Context cx)
  {
    // folder, points and station are set before super.doLoadValue runs. If the folder is not under
    // a station's point device extension, the error is ignored and points and station keep their
    // previous values.
    folder = (BIPointFolder)value;
    try
    {
      points = (BNiagaraPointDeviceExt)folder.getDeviceExt();
      station = (BNiagaraStation)points.getDevice();
    }
    catch (Exception ignore) {}
    
    super.doLoadValue(value, cx);
  }

//////////////////////////////////////////////////////////////////
// Controller
//////////////////////////////////////////////////////////////////

  class Controller
    extends PointController

  {
    /**
     * Discover asks the learn side to query the station for components of type
     * control:ControlPoint after the base discover step.
     */
    Controller(BNiagaraPointManager mgr) { super(mgr); cancel.setFlags(0); }

    public CommandArtifact doDiscover(Context cx)
      throws Exception 
    {
      super.doDiscover(cx);
      Learn learn = (Learn)getLearn();
      learn.bqlDiscover(station, BTypeSpec.make("control:ControlPoint"));
      return null;
    }
    
    /**
     * Copies the discovered objects into a LearnNode array, which fails if any is another type. It
     * loads them in one batch without children before the base add, so that each toRow call finds
     * its node already loaded.
     */
    protected CommandArtifact doAdd(Object[] discovery, Context cx)
      throws Exception
    {
      LearnNode[] nodes = new LearnNode[discovery.length];
      System.arraycopy(discovery, 0, nodes, 0, discovery.length);
      loadNodes(nodes, false);
      return super.doAdd(discovery, cx);
    }
  }
  
//////////////////////////////////////////////////////////////////
// PointIdColumn
//////////////////////////////////////////////////////////////////

  static class PointIdColumn
    extends MgrColumn.PropPath
  {
    PointIdColumn(Property[] path, int flags)  { super(path, flags); }
    
    /**
     * Shows the point id with SlotPath escapes removed; the stored value keeps its escaped form.
     */
    public String toDisplayString(Object row, Object value, Context cx)
    {
      return SlotPath.unescape(value.toString());
    }
  }

//////////////////////////////////////////////////////////////////
// DisplayNamesColumn
//////////////////////////////////////////////////////////////////

  static class DisplayNamesColumn
    extends MgrColumn
  {
    DisplayNamesColumn(String colName, int flags) { super(colName, flags); }

    /**
     * Shows a row's own displayNames map, and only when the value is a BNameMap; anything else
     * shows empty.
     */
    public Object get(Object row)
    {
      if (row instanceof BComplex)
      {
        BValue val = ((BComplex)row).get("displayNames");
        if (val instanceof BNameMap) return val;
      }
      return null;
    }

    /**
     * Returns a copy, so edits in the dialog do not touch the target's map until save.
     */
    public BValue load(MgrEditRow row)
    {
      BValue result = row.getTarget().get("displayNames");
      if (result != null) result = result.newCopy();
      return result;
    }

    /**
     * Save the value of the displayNames property.
     */
    public void save(MgrEditRow row, BValue value, Context cx)
    {
      // Before the map is stored, its entries are pruned to names of slots that exist on the
      // target. The property is added with flags 261 when absent, and otherwise set only when the
      // new map is not equivalent to the old one.
      if (value == null) return;

      // prepare target
      BComponent target = row.getTarget();

      // prune map to names of existing slots
      BNameMap names = (BNameMap)value;
      // list() may return null, in which case no pruning is done.
      String[] propNames = names.list();
      if (propNames != null)
      {
        for (int i=0; i<propNames.length; ++i)
          if (target.get(propNames[i]) == null)
            names = BNameMap.remove(names, propNames[i]);
      }

      // update target
      BValue old = target.get("displayNames");
      if (old == null)
        target.add("displayNames", names, 261, cx);
      else if (!old.equivalent(names))
        target.set(target.getProperty("displayNames"), names, cx);
    }

    /**
     * Return an BWbFieldEditor if there is one selected row.
     */
    public BWbEditor toEditor(MgrEditRow[] rows, int colIndex,
                              BWbEditor currentEditor)
    {
      // must have one selected cell to enable custom editor
      if (rows.length != 1) return null;
      BValue val = (BValue)rows[0].getCell(colIndex);
      // A row without a displayNames value gets no custom editor.
      if (val == null) return null;

      // setup current a value
      Context cx = rows[0].getManager().getCurrentContext();
      BWbFieldEditor editor = BWbFieldEditor.makeFor(val, cx);
      // An existing editor of the same class is reused in place of the new one and reloaded with
      // the value.
      if (currentEditor != null &&
          currentEditor.getClass() == editor.getClass())
        editor = (BWbFieldEditor)currentEditor;
      editor.loadValue(val, cx);
      return editor;
    }

    /**
     * Update the cell.
     */
    public void fromEditor(MgrEditRow[] rows, int colIndex, BWbEditor editor)
      throws Exception
    {
      BWbFieldEditor fe = (BWbFieldEditor)editor;
      // The single edited value is written to every selected row.
      BValue val = (BValue)fe.saveValue();
      for (int i=0; i<rows.length; ++i)
        rows[i].setCell(colIndex, val);
    }
  }

//////////////////////////////////////////////////////////////////
// DisplayNameColumn
//////////////////////////////////////////////////////////////////

  static class DisplayNameColumn
    extends MgrColumn
  {
    DisplayNameColumn(String colName, int flags) { super(colName, flags); }

    /**
     * Discovered nodes show their own display name. Existing points look up their name in the
     * parent's displayNames map and fall back to BFormat.DEFAULT when there is no parent, no map
     * or no entry.
     */
    public Object get(Object row)
    {
      if (row instanceof LearnNode)
      {
        LearnNode node = (LearnNode)row;
        return node.displayName;
      }

      BComplex c = (BComplex)row;
      BComplex parent = (BComplex)c.getParent();
      if (parent == null) return BFormat.DEFAULT;
      BNameMap map = (BNameMap)parent.get("displayNames");
      if (map == null) return BFormat.DEFAULT;
      BFormat format = map.get(c.getName());
      return format != null ? format : BFormat.DEFAULT;
    }

    /**
     * For discovered rows, use the node's displayName.
     * Otherwise use the displayNames map of the parent.
     */
    public BValue load(MgrEditRow row)
    {
      LearnNode node = (LearnNode)row.getDiscovery();
      if (node != null) return node.displayName;

      BComplex c = (BComplex)row.getTarget();
      BComplex parent = (BComplex)c.getParent();
      if (parent == null) return BFormat.DEFAULT;
      BNameMap map = (BNameMap)parent.get("displayNames");
      if (map == null) return BFormat.DEFAULT;
      BFormat format = map.get(c.getName());
      return format != null ? format : BFormat.DEFAULT;
    }

    /**
     * For a discovered row the value is kept on the node, where addInstances reads it. For an
     * existing point the parent's map is edited: a default value removes the entry, and a custom
     * one adds or replaces it. Without a map, only a custom value creates one. For example, saving
     * the default for "a" in the map {a} leaves an empty map.
     */
    public void save(MgrEditRow row, BValue value, Context cx)
    {
      if (value == null) return;
      LearnNode node = (LearnNode)row.getDiscovery();
      if (node != null)
        node.displayName = (BFormat)value;
      else
      {
        BComplex c = row.getTarget();
        BComponent parent = (BComponent)c.getParent();
        if (parent == null) return;
        BNameMap map = (BNameMap)parent.get("displayNames");
        if (map == null)
        {
          if (!value.equals(BFormat.DEFAULT))
          {
            map = BNameMap.make(BNameMap.DEFAULT, c.getName(), (BFormat)value);
            parent.add("displayNames", map);
          }
        }
        else
        {
          if (!value.equals(BFormat.DEFAULT))
            map = BNameMap.make(map, c.getName(), (BFormat)value);
          else
            map = BNameMap.remove(map, c.getName());
          parent.set("displayNames", map);
        }
      }
    }

    public BWbEditor toEditor(MgrEditRow[] rows, int colIndex,
                              BWbEditor currentEditor)
    {
      // must have one selected cell to enable custom editor
      if (rows.length != 1) return null;
      BFormat displayName = (BFormat)rows[0].getCell(colIndex);

      // setup current a value
      BWbFieldEditor editor = (BWbFieldEditor)currentEditor;
      if (editor == null)
        editor = BWbFieldEditor.makeFor(displayName);
      BFacets facets = BFacets.make("fieldWidth", BInteger.make(30));
      editor.loadValue(displayName, facets);
      return editor;
    }

    public void fromEditor(MgrEditRow[] rows, int colIndex, BWbEditor widget)
      throws Exception
    {
      BWbFieldEditor editor = (BWbFieldEditor)widget;
      // The editor's value is converted to a BFormat through its string form, and the result goes
      // to every selected row and to each row's discovered node, so addInstances picks it up.
      BFormat displayName = BFormat.make(editor.saveValue().toString());
      for (int i=0; i<rows.length; ++i)
      {
        rows[i].setCell(colIndex, displayName);
        LearnNode node = (LearnNode)rows[i].getDiscovery();
        if (node != null) node.displayName =  displayName;
      }
    }
  }

//////////////////////////////////////////////////////////////////
// DiscoveredPathColumn
//////////////////////////////////////////////////////////////////

  public static class DiscoveredPathColumn
      extends NiagaraLearn.Column
  {
    public DiscoveredPathColumn(String displayName, String projection)
    {
      super(displayName, projection);
    }

    /**
     * Removes SlotPath escapes from the base column's display text; the stored path is left as is.
     */
    public String toDisplayString(Object row, Object value, Context cx)
    {
      return SlotPath.unescape(super.toDisplayString(row, value, cx));
    }
  }

//////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////

  final Lexicon driverLex = Lexicon.make("driver");
  /**
   * Column headers are read from the driver and bajaui lexicons once, when the manager is created.
   */
  final String lexOut = driverLex.getText("out");
  final String lexSlotPath = UiLexicon.bajaui().getText("slotPath");
  final String lexHandle = UiLexicon.bajaui().getText("handle");
  final String lexType = UiLexicon.bajaui().getText("type");
  final String lexDisplayNames = UiLexicon.bajaui().getText("displayNames");
  final String lexDisplayName = UiLexicon.bajaui().getText("displayName");
  
  MgrColumn colPath   = new MgrColumn.Path(2);
  MgrColumn colName   = new MgrColumn.Name();
  MgrColumn colDisplayName = new DisplayNameColumn(lexDisplayName, 3);
  MgrColumn colType   = new MgrColumn.Type(3);
  MgrColumn colPointId = new PointIdColumn(new Property[] { BControlPoint.proxyExt, BNiagaraProxyExt.pointId }, 1);
  MgrColumn colString   = new MgrColumn.ToString(lexOut, 0);
  MgrColumn colSubStatus = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BNiagaraProxyExt.subscriptionStatus }, 0);
  MgrColumn colEnabled = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BNiagaraProxyExt.enabled }, 3);
  MgrColumn colTuning = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BNiagaraProxyExt.tuningPolicyName }, 3);
  MgrColumn colFacets = new MgrColumn.PropPath(new Property[] { BControlPoint.facets }, 3);
  MgrColumn colFaultCause = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BNiagaraProxyExt.faultCause }, 2);
  MgrColumn colReadValue = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BNiagaraProxyExt.readValue }, 2);
  MgrColumn colDeviceFacets = new MgrColumn.PropPath(new Property[]{ BControlPoint.proxyExt, BNiagaraProxyExt.deviceFacets }, 3);
  MgrColumn colConversion = new MgrColumn.PropPath(new Property[]{ BControlPoint.proxyExt, BNiagaraProxyExt.conversion }, 3);
  MgrColumn colDisplayNames = new DisplayNamesColumn(lexDisplayNames, 6);
  /**
   * The array order is the order of columns in the point table.
   */
  MgrColumn[] cols = new MgrColumn[]
  {
    colPath, colName, colDisplayName, colType, colPointId, colString, colEnabled, colFacets, 
    colTuning, colSubStatus, colFaultCause, colReadValue, colDeviceFacets, colConversion, colDisplayNames 
  };
  
  /**
   * The value of dcolPath is the slot path that root nodes are loaded from. dcolType supplies the
   * type spec used by toTypes and by the "/out" check.
   */
  MgrColumn dcolPath   = new DiscoveredPathColumn(lexSlotPath, "toPathString");
  MgrColumn dcolHandle  = new NiagaraLearn.Column(lexHandle, "handle", 2);
  MgrColumn dcolType   = new NiagaraLearn.Column(lexType, "type");
  MgrColumn[] dcols = new MgrColumn[]
  {
    dcolPath, dcolHandle, dcolType
  };
  

  /**
   * Set by doLoadValue. station is used for sessions, names and versions by loading and by
   * discover.
   */
  BIPointFolder folder;
  BNiagaraStation station;
  BNiagaraPointDeviceExt points;
}
