/*
 * Abstract base for TLS-250 proxy extensions that links them back to BTls250PointDeviceExt and
 * gives subclasses the message constants from TlsMessageConst.
 */
package com.tridium.tls.point;

import com.tridium.tls.messages.TlsMessageConst;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/*
 Tls250ProxyExt
 */
public abstract class BTls250ProxyExt
  extends BTlsProxyExt
  implements TlsMessageConst
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTls250ProxyExt.class);

  /**
   * Pairs with BTls250PointDeviceExt.getProxyExtType, which names the demuxed subclass, so each
   * side of the link names the other.
   */
  public Type getDeviceExtType()
  {
    return BTls250PointDeviceExt.TYPE;
  }
}
