// Stand-in for the framework's source of a user's SCRAM key: the password of an enabled user of
// the user service whose authenticator is the scheme's password authenticator; null for any other
// name (com.tridium.authn).
package com.tridium.authn;

import javax.baja.security.BPasswordAuthenticator;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

public class UserKeyFactory
{
  public UserKeyFactory(Type scheme) { this.scheme = scheme; }

  public String getPassword(String username)
  {
    BUserService users = BUserService.getService();
    BUser user = users == null ? null : users.getUser(username);
    if (user == null || !users.canLogin(user) || !(user.getAuthenticator() instanceof BPasswordAuthenticator)) return null;
    return ((BPasswordAuthenticator)user.getAuthenticator()).getPassword().getValue();
  }

  public Type getScheme() { return scheme; }
  private final Type scheme;
}
