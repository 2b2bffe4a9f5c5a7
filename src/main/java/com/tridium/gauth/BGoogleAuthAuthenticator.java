package com.tridium.gauth;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Google Authenticator requires only a shared secret key.
 */
@NiagaraType 
@NiagaraProperty(
  name = "secretKey",
  type = "BPassword",
  defaultValue = "BPassword.DEFAULT",
  facets = {
    @Facet(name="BFacets.FIELD_EDITOR", value="\"gauth:GoogleSecretKeyFE\""),
    @Facet(name="BFacets.UX_FIELD_EDITOR", value="\"gauth:GoogleSecretKeyEditor\"")
  }
)
public final class BGoogleAuthAuthenticator
  extends BPasswordAuthenticator
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.gauth.BGoogleAuthAuthenticator(601162814)1.0$ @*/

  //region Property "secretKey"

  /**
   * Slot for the {@code secretKey} property.
   * @see #getSecretKey
   * @see #setSecretKey
   */
  public static final Property secretKey = newProperty(0, BPassword.DEFAULT, BFacets.make(BFacets.make("fieldEditor","gauth:GoogleSecretKeyFE"), BFacets.make("uxFieldEditor","gauth:GoogleSecretKeyEditor")));

  /**
   * Get the {@code secretKey} property.
   * @see #secretKey
   */
  public BPassword getSecretKey() { return (BPassword)get(secretKey); }

  /**
   * Set the {@code secretKey} property.
   * @see #secretKey
   */
  public void setSecretKey(BPassword v) { set(secretKey, v, null); }

  //endregion Property "secretKey"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGoogleAuthAuthenticator.class);

  //endregion Type

  //region Actions

  /**
   * Returns whether a secret key has been configured.
   */
  @NiagaraRpc(
    permissions = "r",
    transports = {
      @Transport(type = TransportType.box)
    }
  )
  public boolean isSecretKeyConfigured(Context cx)
  {
    // A key still at BPassword.DEFAULT counts as not configured; the login module rejects such
    // users for the same reason.
    return !getSecretKey().isDefault();
  }

  //endregion Actions

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
