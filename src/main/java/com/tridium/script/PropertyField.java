package com.tridium.script;

import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

/**
 * The script field of a complex's property: its value, flags, facets and display name are read
 * from the target.
 */
public class PropertyField implements ScriptField
{
  /**
   * The target passed to every method below must be a BComplex holding this property; the cast
   * throws ClassCastException for any other object.
   */
  public PropertyField(Property prop) { this.prop = prop; }

  public String scriptName() { return prop.getName(); }
  public String scriptDisplayName(Object target, Context cx) { return ((BComplex)target).getDisplayName(prop, cx); }
  public boolean isProperty() { return true; }
  /** A dynamic property belongs to one instance only. */
  public boolean isReusable() { return !prop.isDynamic(); }
  /**
   * The Java class of the property's declared type, not the class of the value it currently holds.
   */
  public Class<?> scriptType() { return prop.getType().getTypeClass(); }
  public Object scriptGet(Object target, Context cx) { return ((BComplex)target).get(prop); }
  public int scriptFlags(Object target) { return ((BComplex)target).getFlags(prop); }
  public BFacets scriptFacets(Object target) { return ((BComplex)target).getSlotFacets(prop); }

  private final Property prop;
}
