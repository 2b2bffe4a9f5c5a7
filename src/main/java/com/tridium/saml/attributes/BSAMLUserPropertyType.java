package com.tridium.saml.attributes;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The user properties a SAML attribute can fill; each tag is the property's name on the user.
 */
public final class BSAMLUserPropertyType
  extends BFrozenEnum
{
  /**
   * make looks tags up by ordinal, so keep these numbers as they are and give new tags the next
   * number.
   */
  public static final BSAMLUserPropertyType username = new BSAMLUserPropertyType(0);
  public static final BSAMLUserPropertyType fullName = new BSAMLUserPropertyType(1);
  public static final BSAMLUserPropertyType email = new BSAMLUserPropertyType(2);
  public static final BSAMLUserPropertyType language = new BSAMLUserPropertyType(3);
  public static final BSAMLUserPropertyType prototypeName = new BSAMLUserPropertyType(4);
  public static final BSAMLUserPropertyType expiration = new BSAMLUserPropertyType(5);

  public static final BSAMLUserPropertyType DEFAULT = username;

  public static BSAMLUserPropertyType make(int ordinal) { return (BSAMLUserPropertyType)DEFAULT.getRange().get(ordinal); }

  /** A new user property of the type, with the info the type reads its attribute with. */
  public static BSAMLUserProperty generateSAMLUserProperty(BSAMLUserPropertyType type)
  {
    BSAMLUserProperty property = new BSAMLUserProperty(type);
    // Only these two types get info; every other type is read as text.
    if (type == prototypeName) property.setAttributeInfo(new BSAMLPrototypeInfo());
    else if (type == expiration) property.setAttributeInfo(new BSAMLExpirationInfo());
    return property;
  }

  private BSAMLUserPropertyType(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSAMLUserPropertyType.class);
}
