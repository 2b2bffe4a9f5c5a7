package com.tridium.clientCertAuth;

import java.security.cert.X509Certificate;

import javax.security.auth.callback.Callback;

/**
 * Callback through which the login module asks the transport for the username and the client
 * certificate presented on the connection.
 */
public class ClientCertCallback implements Callback
{
  /** The username and certificate a login presents. */
  public static class AuthenticationInfo
  {
    /**
     * Neither argument is checked; both are held as given.
     */
    public AuthenticationInfo(String username, X509Certificate clientCertificate)
    {
      this.username = username;
      this.clientCertificate = clientCertificate;
    }

    public String getUsername() { return username; }
    public X509Certificate getClientCertificate() { return clientCertificate; }

    private final String username;
    private final X509Certificate clientCertificate;
  }

  /**
   * This is null until the transport calls setAuthenticationInfo.
   */
  public AuthenticationInfo getAuthenticationInfo() { return info; }
  /**
   * The login module reads only what the transport sets here, so the transport must set it before
   * the module's handler returns.
   */
  public void setAuthenticationInfo(AuthenticationInfo info) { this.info = info; }

  private AuthenticationInfo info;
}
