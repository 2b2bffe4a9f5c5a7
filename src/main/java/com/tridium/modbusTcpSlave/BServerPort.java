package com.tridium.modbusTcpSlave;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The TCP port on which the slave network serves modbus masters.
 */
public class BServerPort
  extends BStruct
{
  /**
   * Defaults to 502, the well-known modbus TCP port; masters using another port need this changed.
   */
  public static final Property publicServerPort = newProperty(0, 502, null);

  public int getPublicServerPort() { return getInt(publicServerPort); }
  public void setPublicServerPort(int v) { setInt(publicServerPort, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BServerPort.class);
}
