// Stand-in for the framework's role mix-in naming the hierarchies a role may see: a
// comma-separated list of hierarchy names (javax.baja.hierarchy).
package javax.baja.hierarchy;

import java.util.Arrays;
import java.util.List;

import javax.baja.role.BRole;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BRoleHierarchies extends BStruct
{
  public static final Property hierarchyNames = newProperty(0, "");
  public String getHierarchyNames() { return getString(hierarchyNames); }
  public void setHierarchyNames(String v) { setString(hierarchyNames, v); }

  public BRoleHierarchies() {}
  public BRoleHierarchies(BHierarchy[] hierarchies)
  {
    StringBuilder sb = new StringBuilder();
    for (BHierarchy h : hierarchies) sb.append(sb.length() == 0 ? "" : ",").append(h.getName());
    setHierarchyNames(sb.toString());
  }

  /** The role holding this mix-in, or null. */
  public BRole getRole() { return getParent() instanceof BRole ? (BRole)getParent() : null; }

  public boolean hasHierarchy(String name) { return names().contains(name); }
  public boolean equivalent(Object o) { return o instanceof BRoleHierarchies && ((BRoleHierarchies)o).names().equals(names()); }
  private List<String> names() { return getHierarchyNames().isEmpty() ? List.of() : Arrays.asList(getHierarchyNames().split(",")); }

  public String toString(Context cx) { return getHierarchyNames(); }

  public static final Type TYPE = Sys.loadType(BRoleHierarchies.class);
  public Type getType() { return TYPE; }
}
