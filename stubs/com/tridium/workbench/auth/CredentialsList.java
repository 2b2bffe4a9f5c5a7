// Stand-in for the framework's workbench list of saved credentials by realm: the credential
// cache (AuthUtil) (com.tridium.workbench.auth).
package com.tridium.workbench.auth;

public final class CredentialsList
{
  public static final CredentialsList INSTANCE = new CredentialsList();
  public Object lookup(String realm) { return AuthUtil.getCredentials(realm); }
  private CredentialsList() {}
}
