// Stand-in for the framework's named field of a query's rows, a dotted path (com.tridium.query.expression).
package com.tridium.query.expression;

import javax.baja.query.BExpression;
import javax.baja.sys.BComplex;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BField extends BExpression
{
  public static final Property fieldPath = newProperty(0, "");

  protected BField() {}
  protected BField(String path) { setField(path); }
  protected BField(String[] parts) { this(String.join(".", parts)); }

  public String getField() { return getString(fieldPath); }
  public void setField(String v) { setString(fieldPath, v); changed(fieldPath, null); }
  public String[] getParts() { return getField().split("\\."); }

  /** Called when a property is set (here: the path, also when copied). */
  public void changed(Property p, Context cx) {}
  public void copyFrom(BComplex from) { super.copyFrom(from); changed(fieldPath, null); }

  public static final Type TYPE = Sys.loadType(BField.class);
}
