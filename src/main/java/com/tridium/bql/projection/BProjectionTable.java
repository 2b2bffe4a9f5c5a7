/*
 * Wraps an inner table under a different column list. Rows come from the inner table's cursor,
 * handed to a ProjectionTableCursor along with this table. Column metadata comes from the
 * projection, and table facets pass straight through from the inner table.
 */
package com.tridium.bql.projection;

import com.tridium.bql.collection.BqlColumnList;

import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BProjectionTable<T extends BIObject>
    extends BObject
    implements BITable<T>
{

    @Override
    public Type getType()
    {
        return TYPE;
    }

    public BProjectionTable(ProjectionColumn[] projection, BITable<T> table)
    {
        // The array form is turned into a BqlColumnList, while the other constructor keeps a
        // ready-made column list as given.
        this.columns = new BqlColumnList(projection);
        this.inner = table;
    }

    public BProjectionTable(ColumnList projection, BITable<T> table)
    {
        this.columns = projection;
        this.inner = table;
    }

    public TableCursor<T> cursor()
    {
        // Each call opens a new inner cursor and pairs it with this table in a new
        // ProjectionTableCursor.
        TableCursor<T> innerCursor = inner.cursor();
        return new ProjectionTableCursor<>(this, innerCursor);
    }

    public ColumnList getColumns()
    {
        return columns;
    }

    public BFacets getTableFacets()
    {
        return inner.getTableFacets();
    }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

    public static final Type TYPE = Sys.loadType(BProjectionTable.class);

    private final ColumnList columns;
    private final BITable<T> inner;
}
