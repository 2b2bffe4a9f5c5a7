package com.tridium.saml.attributes;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * One SAML attribute name and the user property its values fill.
 */
public class BSAMLAttributeMapping
  extends BComponent
{
  /**
   * The attribute's Name as the response gives it; empty by default, so a new mapping names no
   * attribute.
   */
  public static final Property samlAttributeName = newProperty(0, "", null);
  /**
   * The default is a username property with no attribute info.
   */
  public static final Property userProperty = newProperty(0, new BSAMLUserProperty(), null);

  public String getSAMLAttributeName() { return getString(samlAttributeName); }
  public void setSAMLAttributeName(String v) { setString(samlAttributeName, v, null); }
  public BSAMLUserProperty getUserProperty() { return (BSAMLUserProperty)get(userProperty); }
  public void setUserProperty(BSAMLUserProperty v) { set(userProperty, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSAMLAttributeMapping.class);
}
