// Stand-in for the framework's password authenticator: the user's password, held in the slot
// "password" (javax.baja.security).
package javax.baja.security;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPasswordAuthenticator extends BAbstractAuthenticator
{
  public static final Property password = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getPassword() { return (BPassword)get(password); }
  public void setPassword(BPassword v) { set(password, v, null); }
  public static final Property passwordConfig = newProperty(0, new com.tridium.user.BUserPasswordConfiguration());
  public com.tridium.user.BUserPasswordConfiguration getPasswordConfig() { return (com.tridium.user.BUserPasswordConfiguration)get(passwordConfig); }
  public static final Type TYPE = Sys.loadType(BPasswordAuthenticator.class);
  public Type getType() { return TYPE; }
}
