// The Wi-Fi module's authentication methods of a client network.
package com.tridium.platwifi.security;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BWifiAuthenticationMethod extends BFrozenEnum
{
  /**
   * discoverFromSession passes open when deriving a PSK policy. toSecurityPolicyEnum does not read
   * the method.
   */
  public static final BWifiAuthenticationMethod open = new BWifiAuthenticationMethod(0);
  public static final BWifiAuthenticationMethod shared = new BWifiAuthenticationMethod(1);
  /**
   * A new client network authenticates as open.
   */
  public static final BWifiAuthenticationMethod DEFAULT = open;

  public static BWifiAuthenticationMethod make(int ordinal) { return (BWifiAuthenticationMethod)open.getRange().get(ordinal, false); }
  public static BWifiAuthenticationMethod make(String tag) { return (BWifiAuthenticationMethod)open.getRange().get(tag); }
  private BWifiAuthenticationMethod(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BWifiAuthenticationMethod.class);
  public Type getType() { return TYPE; }
}
