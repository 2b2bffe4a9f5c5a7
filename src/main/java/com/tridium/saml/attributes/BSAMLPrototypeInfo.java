package com.tridium.saml.attributes;

import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * How the prototype name is read: the whole attribute value, or only the common name (CN) of a
 * distinguished name such as "CN=operators,OU=plant".
 */
public class BSAMLPrototypeInfo
  extends BStruct
  implements BISAMLUserPropertyInfo
{
  /**
   * False reads the whole value; true takes the first CN pair, so "CN=operators,OU=plant" gives
   * "operators".
   */
  public static final Property cnOnly = newProperty(0, false, null);

  public boolean getCnOnly() { return getBoolean(cnOnly); }
  public void setCnOnly(boolean v) { setBoolean(cnOnly, v, null); }

  /**
   * Returns itself, so it can be stored as the attributeInfo slot.
   */
  public BValue asObject() { return this; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSAMLPrototypeInfo.class);
}
