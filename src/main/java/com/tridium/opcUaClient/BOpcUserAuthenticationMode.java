package com.tridium.opcUaClient;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * How the client authenticates to the OPC UA server: with a user name and password, or anonymously.
 */
public final class BOpcUserAuthenticationMode extends BFrozenEnum
{
  /**
   * The ordinals of the two frozen instances below; each instance is built from one of them.
   */
  public static final int USER_NAME_AND_PASSWORD = 0;
  public static final int ANONYMOUS = 1;

  public static final BOpcUserAuthenticationMode userNameAndPassword = new BOpcUserAuthenticationMode(USER_NAME_AND_PASSWORD);
  public static final BOpcUserAuthenticationMode anonymous = new BOpcUserAuthenticationMode(ANONYMOUS);

  private BOpcUserAuthenticationMode(int ordinal) { super(ordinal); }

  /**
   * Shows the enum's tag rather than the default object text.
   */
  public String toString() { return getTag(); }

  /**
   * User name and password unless a device is set otherwise.
   */
  public static final BOpcUserAuthenticationMode DEFAULT = userNameAndPassword;
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOpcUserAuthenticationMode.class);
}
