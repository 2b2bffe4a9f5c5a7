package com.tridium.bql.projection;

import com.tridium.bql.Projection;
import com.tridium.bql.expression.BPath;
import com.tridium.bql.expression.ExprEngine;
import com.tridium.bql.query.BqlVisitor;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.query.BExpression;
import javax.baja.query.BProjectionColumn;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

public class SomeProjection
    implements Projection
{

    public SomeProjection(BProjectionColumn[] cols, ExprEngine engine)
    {
        projCols = cols;
        this.engine = engine;
    }

    // This is the 'some' method that analyzes then iterates over the innerTable
    // and creates a BProjectionTable filled with the data transformed by projCols.
    public BITable<? extends BIObject> getTable(BITable<? extends BIObject> innerTable, Context cx)
    {
        int colCount = projCols.length;
        ColumnList innerCols = innerTable.getColumns();
        ProjectionColumn[] columns = new ProjectionColumn[colCount];

        // Start by checking to see if we can take any shortcuts.  If the name is mappable to
        // a Path in the inner table, just use that info to build the resultant column.
        // Keep track of which columns are mappable and which ones will be added onto
        // later on.
        boolean anyUnresolved = false;
        for (int i = 0; i < colCount; i++)
        {
            BPath p;
            Column col;
            // The fast path reuses an inner column only for a single-part path whose field names
            // an existing inner column. Anything else needs the scan below.
            if (projCols[i].getColumnExpression() instanceof BPath &&
              ((p = (BPath)projCols[i].getColumnExpression())).getParts().length == 1 &&
              (col = innerCols.get(p.getField())) != null)
            {
                columns[i] = new ColumnProjectionColumn(col, getAlias(i));
            }
            else
                anyUnresolved = true;
        }

        // Now we just need to build projection columns for all mappings that
        // didn't already have one created the fast way.
        if (anyUnresolved)
        {
            // Entries stay null for columns already built, which the check on types[i] below
            // relies on.
            WhatType[] types = new WhatType[colCount];
            for (int i = 0; i < colCount; i++)
                if (columns[i] == null)
                    types[i] = new WhatType();

            // This is a full extra pass over the inner table, evaluating each unresolved
            // expression per row only to infer its column type.
            TableCursor<? extends BIObject> cursor = innerTable.cursor();
            while (cursor.next())
            {
                BObject o = (BObject)cursor.get();
                for (int i = 0; i < colCount; i++)
                {
                    if (columns[i] == null)
                    {
                        BObject result = engine.evaluate(projCols[i].getColumnExpression(), o, cx);
                        Type resultType = result == null ? null : result.getType();
                        types[i].updateType(resultType);
                    }
                }
            }

            for (int i = 0; i < colCount; i++)
            {
                if (types[i] != null)
                {
                    Type colType = types[i].getType();
                    // A null type means no row was seen for this column, so it becomes an
                    // UnresolvedProjectionColumn.
                    if (colType != null)
                    {
                        BExpression expr = projCols[i].getColumnExpression();
                        if (expr instanceof BPath)
                            columns[i] = new PathProjectionColumn((BPath)expr, colType, getAlias(i), cx);
                        else
                            columns[i] = new ExprProjectionColumn(toColName(i), expr, colType, getAlias(i), engine, cx);
                    }
                    else
                        columns[i] = new UnresolvedProjectionColumn(toColName(i), getAlias(i));
                }
            }
        }
        return new BProjectionTable<>(columns, innerTable);
    }

    private String toColName(int projCol)
    {
        // The column name is the expression rendered back to BQL text.
        BqlVisitor v = new BqlVisitor();
        v.visit((BExpression)projCols[projCol].getColumnExpression());
        return v.getQueryString();
    }

    private String getAlias(int projCol)
    {
        return projCols[projCol].hasAlias() ? projCols[projCol].getAlias() : null;
    }

    /**
     * Used to help figure out the best column Type.
     */
    private static class WhatType
    {
        /**
         * A null value forces BString, and later types are widened from there. On a mismatch, a
         * subtype of the current type keeps the current type. Otherwise the current type's
         * supertypes are climbed until one is a supertype of the new type, with BObject as the
         * fallback. For example, current A and new B give the nearest ancestor of A that B is.
         */
        public void updateType(Type newType)
        {
            if (newType == null)
            {
                this.type = BString.TYPE;
                return;
            }
            else if (type == null)
                type = newType;
            else if (type != newType)
            {
                if (!newType.is(type))
                {
                    Type base = type.getSuperType();
                    while (base != null && !newType.is(base))
                        base = base.getSuperType();
                    if (base == null)
                        type = BObject.TYPE;
                    else
                        type = base;
                }
            }
        }

        public Type getType()
        {
            return this.type;
        }

        private Type type;
    }

    private BProjectionColumn[] projCols;
    private ExprEngine engine;
}
