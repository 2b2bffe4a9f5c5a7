// Stand-in for the framework's password configuration of a user's password authenticator: when the
// password expires and whether it must be reset at the next login (com.tridium.user).
package com.tridium.user;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUserPasswordConfiguration extends BStruct
{
  public static final Property expiration = newProperty(0, BAbsTime.DEFAULT);
  public BAbsTime getExpiration() { return (BAbsTime)get(expiration); }
  public void setExpiration(BAbsTime v) { set(expiration, v, null); }

  public static final Property forceResetAtNextLogin = newProperty(0, false);
  public boolean getForceResetAtNextLogin() { return getBoolean(forceResetAtNextLogin); }
  public void setForceResetAtNextLogin(boolean v) { setBoolean(forceResetAtNextLogin, v, null); }

  /** The station is in this process: there is nothing to lease. */
  public void lease() {}

  public static final Type TYPE = Sys.loadType(BUserPasswordConfiguration.class);
  public Type getType() { return TYPE; }
}
