// Stand-in for the framework's station user (javax.baja.user).
package javax.baja.user;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUser extends BComponent
{
  public static final Property fullName = newProperty(0, "", null);
  public String getFullName() { return getString(fullName); }
  public void setFullName(String v) { setString(fullName, v, null); }
  public String getUsername() { return getName(); }
  /** Refuses unless this user holds the permissions on the component. */
  public void check(BComponent c, javax.baja.security.BPermissions required)
  {
    if (!c.getPermissions(new javax.baja.sys.BasicContext(this)).includes(required))
      throw new javax.baja.security.PermissionException(getUsername() + " lacks " + required + " on " + c.getSlotPath());
  }

  public static final Type TYPE = Sys.loadType(BUser.class);
  public Type getType() { return TYPE; }
}
