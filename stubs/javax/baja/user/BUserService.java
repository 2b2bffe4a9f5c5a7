// Stand-in for the framework's user service: the station's users are its child components (javax.baja.user).
package javax.baja.user;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Property;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUserService extends BAbstractService
{
  public static final Property userPrototypes = newProperty(0, new BUserPrototypes(), null);
  public BUserPrototypes getUserPrototypes() { return (BUserPrototypes)get(userPrototypes); }

  /** The station's user service. */
  public static BUserService getService() { return (BUserService)Sys.getService(TYPE); }

  /** The user of that name, or null. */
  public BUser getUser(String username)
  {
    BValue v = get(username);
    return v instanceof BUser ? (BUser)v : null;
  }

  /** A user may log in while enabled. */
  public boolean canLogin(BUser user) { return user.getEnabled(); }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  public static final Type TYPE = Sys.loadType(BUserService.class);
  public Type getType() { return TYPE; }
}
