// Stand-in for the framework's username and password credentials (javax.baja.security).
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUsernameAndPassword extends BObject implements BIUserCredentials
{
  public BUsernameAndPassword() { this("", BPassword.DEFAULT); }
  public BUsernameAndPassword(String username, BPassword password) { this.username = username; this.password = password; }
  public String getUsername() { return username; }
  public BPassword getPassword() { return password; }
  private final String username;
  private final BPassword password;
  public static final Type TYPE = Sys.loadType(BUsernameAndPassword.class);
  public Type getType() { return TYPE; }
}
