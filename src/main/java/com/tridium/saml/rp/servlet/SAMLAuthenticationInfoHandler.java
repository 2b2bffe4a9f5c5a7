package com.tridium.saml.rp.servlet;

import com.tridium.web.session.NiagaraWebSession;

/**
 * Keeps a SAML sign-in in the web session, where the security check finds it.
 */
public final class SAMLAuthenticationInfoHandler
{
  private SAMLAuthenticationInfoHandler() {}

  /** The session attribute the security check reads. */
  public static final String ATTRIBUTE = "authenticationInfo";

  public static void addAuthenticationInfo(NiagaraWebSession session, SAMLAuthenticationInfo info)
  {
    // The attribute name is fixed, so this replaces any earlier sign-in in the session.
    session.setAttribute(ATTRIBUTE, info);
  }
}
