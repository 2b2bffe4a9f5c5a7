/*
 * Device folder for an M-Bus network. getMbusNetwork casts the result of getNetwork(), so it
 * throws a ClassCastException under any network that is not a BAbstractMbusNetwork.
 */
package com.tridium.mbus;

import javax.baja.driver.BDeviceFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BMbusDeviceFolder
    extends BDeviceFolder
{
  //region Type
  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusDeviceFolder.class);
  //endregion

  public final BAbstractMbusNetwork getMbusNetwork() {
    return (BAbstractMbusNetwork) getNetwork();
  }
}
