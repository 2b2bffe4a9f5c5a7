// Stand-in for the framework's manager type choice: a type new rows can be made of (javax.baja.workbench.mgr).
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

public class MgrTypeInfo
{
  public static MgrTypeInfo make(Type type) { return new MgrTypeInfo(type); }
  public static MgrTypeInfo[] makeArray(javax.baja.registry.TypeInfo[] types)
  {
    MgrTypeInfo[] out = new MgrTypeInfo[types.length];
    for (int i = 0; i < types.length; i++) out[i] = make(types[i].getType());
    return out;
  }
  public static MgrTypeInfo[] makeArray(Type... types)
  {
    MgrTypeInfo[] out = new MgrTypeInfo[types.length];
    for (int i = 0; i < types.length; i++) out[i] = new MgrTypeInfo(types[i]);
    return out;
  }
  private MgrTypeInfo(Type type) { this.type = type; }

  public Type getType() { return type; }
  public String getDisplayName() { return type.getDisplayName(null); }
  public BComponent newInstance() { return (BComponent)type.getInstance(); }
  public String toString() { return type.toString(); }

  private final Type type;
}
