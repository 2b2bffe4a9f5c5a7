// Stand-in for the framework's marker of components that restrict what a caller may do (javax.baja.util).
// Adding one under a parent first has it check the parent and the context (BComponent.add); the
// checks refuse with an IllegalChildException or a PermissionException. A user holding every
// permission is a super user; a context without a user is the station's own.
package javax.baja.util;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIRestrictedComponent extends BInterface
{
  Type TYPE = Sys.loadType(BIRestrictedComponent.class);

  default void checkParentForRestrictedComponent(javax.baja.sys.BComponent parent, javax.baja.sys.Context cx) {}

  static void checkParentIsServiceContainer(javax.baja.sys.BComponent parent, javax.baja.sys.BComponent child)
  {
    if (!(parent instanceof BServiceContainer))
      throw new javax.baja.sys.IllegalChildException(child.getType() + " can only be placed in the services container, not under " + parent.getType());
  }

  static void checkContextForSuperUser(javax.baja.sys.BComponent comp, javax.baja.sys.Context cx)
  {
    javax.baja.user.BUser user = cx == null ? null : cx.getUser();
    if (user != null && !user.getPermissions().equals(javax.baja.security.BPermissions.all))
      throw new javax.baja.security.PermissionException(user.getUsername() + " is no super user: only a super user may add " + comp.getType());
  }
}
