// Stand-in for the framework's navigation tree node (javax.baja.nav).
package javax.baja.nav;

import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BINavNode extends BInterface
{
  BINavNode[] getNavChildren();
  BINavNode getNavChild(String name);
  BINavNode getNavParent();
  String getNavName();
  String getNavDisplayName(Context cx);
  boolean hasNavChildren();
  javax.baja.naming.BOrd getNavOrd();
  default javax.baja.sys.BIcon getNavIcon() { return null; }
  default javax.baja.sys.BObject asObject() { return (javax.baja.sys.BObject)this; }

  Type TYPE = Sys.loadType(BINavNode.class);
}
