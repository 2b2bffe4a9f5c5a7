// Stand-in for the framework's objects guarded by permissions (javax.baja.security).
package javax.baja.security;

import javax.baja.sys.Context;

public interface BIProtected
{
  BPermissions getPermissions(Context cx);
}
