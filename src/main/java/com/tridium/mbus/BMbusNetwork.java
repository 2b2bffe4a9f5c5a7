/*
 * M-Bus network over a serial link. It adds only its type and reports "serial" as the licence
 * connect type name.
 */
package com.tridium.mbus;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BMbusNetwork
    extends BAbstractMbusNetwork
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusNetwork.class);

  @Override
  protected final String getLicenseConnectTypeName() {
    return "serial";
  }
}
