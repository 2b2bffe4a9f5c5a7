// The Wi-Fi module's security settings of a client network (the base of each policy's settings).
package com.tridium.platwifi.security;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This base declares no properties of its own; policy settings such as BWifiWPAPSKSettings add
 * them.
 */
public class BWifiSecuritySettings extends BStruct
{

  public static final Type TYPE = Sys.loadType(BWifiSecuritySettings.class);
  public Type getType() { return TYPE; }
}
