package com.tridium.saml.idp;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A user's prototypes in each circle of trust: one string property per circle, named by it,
 * holding the prototype names separated by commas (slot-escaped).
 */
public class BSAMLCoTPrototypesMixIn
  extends BComponent
{
  /** The names in a comma list, in order, empty ones left out; unescaped when asked. */
  public static Set<String> splitPrototypes(String prototypes, boolean unescape)
  {
    // A set keeps the first of any duplicates, so "a, ,b,a" gives [a, b].
    Set<String> names = new LinkedHashSet<>();
    for (String name : prototypes.split(","))
    {
      name = name.trim();
      // Names are unescaped after the split, so an escaped comma inside a name does not split it.
      if (!name.isEmpty()) names.add(unescape ? SlotPath.unescape(name) : name);
    }
    return names;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSAMLCoTPrototypesMixIn.class);
}
