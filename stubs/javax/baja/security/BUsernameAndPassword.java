// Stand-in for the framework's username and password credentials (javax.baja.security).
package javax.baja.security;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUsernameAndPassword extends BStruct implements BICredentials
{
  public BUsernameAndPassword() { this("", BPassword.DEFAULT); }
  public BUsernameAndPassword(String username, BPassword password) { setString(BUsernameAndPassword.username, username, null); set(BUsernameAndPassword.password, password, null); }
  public static final Property username = newProperty(0, "", null);
  public static final Property password = newProperty(0, BPassword.DEFAULT, null);
  public String getUsername() { return getString(username); }
  public BPassword getPassword() { return (BPassword)get(password); }
  public static final Type TYPE = Sys.loadType(BUsernameAndPassword.class);
  public Type getType() { return TYPE; }
}
