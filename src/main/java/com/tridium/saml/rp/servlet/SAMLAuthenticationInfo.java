package com.tridium.saml.rp.servlet;

import java.security.Principal;

/**
 * The user a valid SAML response signed in, kept in the web session until the security check
 * logs the session in.
 */
public class SAMLAuthenticationInfo
  implements Principal
{
  /**
   * Holds the name only, which getName returns as the login name.
   */
  public SAMLAuthenticationInfo(String username) { this.username = username; }

  public String getName() { return username; }

  private final String username;
}
