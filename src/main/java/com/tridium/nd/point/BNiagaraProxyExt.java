package com.tridium.nd.point;

import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The proxy extension of a point of a remote station: the remote point's slot path (point id),
 * its subscription status, the remote point's facets and the conversion between them.
 */
public class BNiagaraProxyExt extends BProxyExt
{
  public static final Property pointId = newProperty(0, "", null);
  /**
   * Transient and read-only: not saved with the station, so every load starts at "unsubscribed".
   */
  public static final Property subscriptionStatus = newProperty(Flags.READONLY | Flags.TRANSIENT, "unsubscribed", null);
  public static final Property deviceFacets = newProperty(0, BFacets.NULL, null);
  public static final Property conversion = newProperty(0, "default", null);

  public String getPointId() { return getString(pointId); }

  public Type getDeviceExtType() { return BNiagaraPointDeviceExt.TYPE; }
  /**
   * Every proxy point of a remote station is read-only, whatever its own point type allows.
   */
  public BReadWriteMode getMode() { return BReadWriteMode.readonly; }

  public static final Type TYPE = Sys.loadType(BNiagaraProxyExt.class);
  public Type getType() { return TYPE; }
}
