package com.tridium.saml.authnScheme;

import javax.baja.security.BAbstractAuthenticator;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The authenticator of a user who signs in through a SAML scheme: the identity provider checks the
 * user's credentials, so the station keeps none.
 */
public class BSAMLAuthenticator
  extends BAbstractAuthenticator
{
  /**
   * getDefaultAuthenticator returns a new instance of this for each call.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSAMLAuthenticator.class);
}
