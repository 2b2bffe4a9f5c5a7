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
  public static final Property cellPhoneNumber = newProperty(0, "", null);
  public String getCellPhoneNumber() { return getString(cellPhoneNumber); }
  public void setCellPhoneNumber(String v) { setString(cellPhoneNumber, v, null); }
  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public static final Property authenticationSchemeName = newProperty(0, "", null);
  public String getAuthenticationSchemeName() { return getString(authenticationSchemeName); }
  public void setAuthenticationSchemeName(String v) { setString(authenticationSchemeName, v, null); }
  /** The user's authenticator (the scheme's credentials), held in the slot "authenticator". */
  public javax.baja.security.BAbstractAuthenticator getAuthenticator() { return (javax.baja.security.BAbstractAuthenticator)get("authenticator"); }
  public void setAuthenticator(javax.baja.security.BAbstractAuthenticator a)
  {
    if (get("authenticator") == null) add("authenticator", a); else set("authenticator", a);
  }
  public String getUsername() { return getName(); }
  /** The user's mix-in of that type (a child of the user), or null. */
  public javax.baja.sys.BValue getMixIn(javax.baja.sys.Type type)
  {
    for (javax.baja.sys.Property p : getPropertiesArray()) if (get(p).getType().is(type)) return get(p);
    return null;
  }
  /** The permissions this user holds on every component (all by default). */
  public static final Property permissions = newProperty(0, javax.baja.security.BPermissions.all, null);
  public javax.baja.security.BPermissions getPermissions() { return (javax.baja.security.BPermissions)get(permissions); }
  public void setPermissions(javax.baja.security.BPermissions v) { set(permissions, v, null); }
  /** The user's permissions on the object: its own, less what the object allows. */
  public javax.baja.security.BPermissions getPermissionsFor(javax.baja.security.BIProtected p)
  {
    return getPermissions().and(p.getPermissions(new javax.baja.sys.BasicContext(this)));
  }
  /** Refuses unless this user holds the permissions on the component. */
  public void check(BComponent c, javax.baja.security.BPermissions required)
  {
    if (!c.getPermissions(new javax.baja.sys.BasicContext(this)).includes(required))
      throw new javax.baja.security.PermissionException(getUsername() + " lacks " + required + " on " + c.getSlotPath());
  }

  public static final Property email = newProperty(0, "", null);
  public static final Property language = newProperty(0, "", null);
  public static final Property expiration = newProperty(0, javax.baja.sys.BAbsTime.DEFAULT, null);
  public static final Property prototypeName = newProperty(0, "", null);
  public String getPrototypeName() { return getString(prototypeName); }

  public static final Type TYPE = Sys.loadType(BUser.class);
  public Type getType() { return TYPE; }
}
