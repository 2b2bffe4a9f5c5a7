package com.tridium.nd.ui;

import com.tridium.nd.BNiagaraStation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrLearn;

/**
 * The discovery of a remote station's components: a BQL query on the station selects the
 * learn columns' projections from the components of a type; each row becomes a node of the learn
 * tree, whose children the manager's nodes find by browsing the station.
 */
public class NiagaraLearn extends MgrLearn
{
  public NiagaraLearn(BAbstractManager manager) { super(manager); }

  /** A new node of the learn tree (subclasses make their own). */
  protected Node makeNode() { return new Node(); }

  /** Runs the query of the learn columns' projections over the station's components of the type. */
  public void bqlDiscover(BNiagaraStation station, BTypeSpec type)
  {
    StringBuilder select = new StringBuilder();
    for (MgrColumn c : getColumns())
      if (c instanceof Column) select.append(select.length() == 0 ? "" : ", ").append(((Column)c).projection);
    // For example: "station:|slot:/|bql:select name, type from " followed by the type spec's text.
    BOrd ord = BOrd.make("station:|slot:/|bql:select " + select + " from " + type);
    // Resolved through the station's fox session, so the query runs on the remote station.
    updateTable((BITable<?>)ord.get(station.getSession()));
  }

  /** The table's rows as the tree's roots, each row's cells in the learn columns' order. */
  public void updateTable(BITable<?> table)
  {
    lastLearn = table;
    ColumnList cols = table.getColumns();
    List<Node> nodes = new ArrayList<>();
    TableCursor<?> c = table.cursor();
    while (c.next())
    {
      Node node = makeNode();
      List<BObject> cells = new ArrayList<>();
      for (MgrColumn col : getColumns())
        if (col instanceof Column)
        {
          ((Column)col).index = cells.size();
          // The nth Column takes the table's nth column. A missing column or a cell that is not a
          // BObject becomes an empty string.
          BIObject v = cells.size() < cols.size() ? c.cell(cols.get(cells.size())) : null;
          cells.add(v instanceof BObject ? (BObject)v : BString.make(""));
        }
      node.cells = cells.toArray(new BObject[0]);
      nodes.add(node);
    }
    updateRoots(nodes.toArray());
  }

  /** A node's children follow it in the table (once); a node without children stays as it is. */
  public void expand(Object discovery)
  {
    Node node = (Node)discovery;
    List<Object> rows = new ArrayList<>(Arrays.asList(getRoots()));
    int at = rows.indexOf(node);
    // A node not among the roots, one without children or one already expanded leaves the tree
    // unchanged. The expanded flag stops children being inserted twice.
    if (at < 0 || !node.hasChildren() || node.expanded) return;
    Node[] kids = node.getChildren();
    // Children sit one level deeper than their parent: depth 0 gives depth 1.
    for (Node k : kids) k.depth = node.depth + 1;
    // Inserted directly after the parent, ahead of its following siblings.
    rows.addAll(at + 1, Arrays.asList(kids));
    node.expanded = true;
    updateRoots(rows.toArray());
  }

  public BImage getIcon(Object discovery) { return ((Node)discovery).icon; }

  /** The last table discovered, shown again when the manager returns to the station. */
  BITable<?> lastLearn;

  /** A node of the learn tree: its icon and its cells, in the learn columns' order. */
  public static class Node
  {
    public Object get(MgrColumn col)
    {
      // A column that is not a Column, or whose index is past this node's cells, gives null.
      return col instanceof Column && ((Column)col).index < cells.length ? cells[((Column)col).index] : null;
    }
    public boolean hasChildren() { return false; }
    public Node[] getChildren() { return new Node[0]; }

    public BImage icon = BImage.NULL;
    public BObject[] cells = new BObject[0];
    int depth;
    boolean expanded;
  }

  /** A learn column: what the query projects for it, shown indented by the node's depth when first. */
  public static class Column extends MgrColumn
  {
    public Column(String displayName, String projection) { this(displayName, projection, 0); }
    /**
     * The projection is also passed to the base class as the column's name, and the display name
     * as its label.
     */
    public Column(String displayName, String projection, int flags) { super(projection, displayName, flags); this.projection = projection; }

    public Object get(Object row) { return ((Node)row).get(this); }

    public String toDisplayString(Object row, Object value, Context cx)
    {
      String text = super.toDisplayString(row, value, cx);
      // Only the first Column is indented, two spaces per level: depth 2 gives four spaces.
      return index == 0 && row instanceof Node ? "  ".repeat(((Node)row).depth) + text : text;
    }

    final String projection;
    int index;
  }
}
