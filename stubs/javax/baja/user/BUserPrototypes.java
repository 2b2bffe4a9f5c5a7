// Stand-in for the framework's folder of user prototypes under the user service (javax.baja.user):
// one prototype a child; the alternate default names the one users take when nothing else says.
package javax.baja.user;

import javax.baja.sys.*;

public class BUserPrototypes extends BComponent
{
  public static final Property alternateDefaultPrototype = newProperty(0, "", null);

  public String getAlternateDefaultPrototype() { return getString(alternateDefaultPrototype); }

  public static final Type TYPE = Sys.loadType(BUserPrototypes.class);
  public Type getType() { return TYPE; }
}
