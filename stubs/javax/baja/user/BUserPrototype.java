// Stand-in for the framework's user prototype (javax.baja.user): the property values a user made
// from it takes (each property of the prototype the user also has), and the user's own values over
// them.
package javax.baja.user;

import java.util.Map;

import javax.baja.sys.*;

public class BUserPrototype extends BComponent
{
  /** Sets the user from this prototype (when fromPrototype) and then from the values by property name; the user records the prototype. */
  public void updateUserFromPrototype(BUser user, Map<String, BValue> values, boolean fromPrototype)
  {
    if (fromPrototype)
      for (Property p : getPropertiesArray())
        if (user.getProperty(p.getName()) != null) user.set(p.getName(), get(p).newCopy());
    values.forEach((name, v) -> { if (user.getProperty(name) != null) user.set(name, v.newCopy()); });
    user.setString(BUser.prototypeName, getName(), null);
  }

  public static final Type TYPE = Sys.loadType(BUserPrototype.class);
  public Type getType() { return TYPE; }
}
