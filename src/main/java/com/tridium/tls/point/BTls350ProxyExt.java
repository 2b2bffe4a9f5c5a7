package com.tridium.tls.point;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Proxy extension base of TLS-350 points.
 */
public abstract class BTls350ProxyExt extends BTlsProxyExt
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTls350ProxyExt.class);

  /**
   * Ties TLS-350 points to TLS-350 point device extensions.
   */
  @Override
  public Type getDeviceExtType() { return BTls350PointDeviceExt.TYPE; }
}
