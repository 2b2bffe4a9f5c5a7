// Stand-in for the framework's type: "module:TypeName" bound to a class through the registry (javax.baja.sys).
package javax.baja.sys;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.baja.registry.TypeInfo;

public final class Type implements com.tridium.sys.schema.ComplexType
{
  /** The runtime profiles a type's module part is built for. */
  public enum RuntimeProfile { rt, ux, wb, se, doc }
  /** Types of this tree are all run in the station's process. */
  public RuntimeProfile getRuntimeProfile() { return RuntimeProfile.rt; }

  public Type(Class<?> cls, String moduleName, String typeName)
  {
    this.cls = cls;
    this.moduleName = moduleName;
    this.typeName = typeName;
  }

  public String getModuleName() { return moduleName; }
  public String getTypeName() { return typeName; }
  public Class<?> getTypeClass() { return cls; }
  public String getTypeClassName() { return cls.getName(); }
  public javax.baja.util.BTypeSpec getTypeSpec() { return javax.baja.util.BTypeSpec.make(moduleName, typeName); }
  public TypeInfo getTypeInfo() { return Sys.getRegistry().getType(toString()); }
  public javax.baja.sys.BModule getModule() { return BModule.make(moduleName); }
  public String getDisplayName(Context cx) { return javax.baja.util.Lexicon.make(moduleName).get(typeName + ".displayName", typeName); }

  public boolean is(javax.baja.registry.TypeInfo t) { return t != null && t.getTypeClass().isAssignableFrom(cls); }
  public boolean is(Type t) { return t != null && t.cls.isAssignableFrom(cls); }
  public boolean isAbstract() { return Modifier.isAbstract(cls.getModifiers()); }
  public boolean isInterface() { return cls.isInterface(); }
  public boolean isComponent() { return BComponent.class.isAssignableFrom(cls); }
  public boolean isComplex() { return BComplex.class.isAssignableFrom(cls); }
  public boolean isSimple() { return BSimple.class.isAssignableFrom(cls); }
  public boolean isValue() { return BValue.class.isAssignableFrom(cls); }
  public Type getSuperType()
  {
    Class<?> s = cls.getSuperclass();
    return s == null || !BIObject.class.isAssignableFrom(s) ? null : Sys.loadType(s);
  }

  public Slot getFrozenSlot(String name) { for (Slot s : BComplex.frozenSlots(cls)) if (s.getName().equals(name)) return s; return null; }
  public Property getFrozenProperty(String name) { Slot s = getFrozenSlot(name); return s instanceof Property ? (Property)s : null; }

  /** A new instance, or the shared one of a singleton or simple (its INSTANCE or DEFAULT field). */
  public BObject getInstance()
  {
    try
    {
      for (String f : new String[] { "INSTANCE", "DEFAULT" })
      {
        try
        {
          Field field = cls.getField(f);
          if (Modifier.isStatic(field.getModifiers()) && cls.isAssignableFrom(field.getType()) && !BComplex.class.isAssignableFrom(cls))
            return (BObject)field.get(null);
        }
        catch (NoSuchFieldException e) { /* next */ }
      }
      Constructor<?> c = cls.getDeclaredConstructor();
      c.setAccessible(true);
      return (BObject)c.newInstance();
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("Cannot make an instance of " + this + ": " + e, e);
    }
  }

  public boolean equals(Object o) { return o instanceof Type && ((Type)o).cls == cls; }
  public int hashCode() { return cls.hashCode(); }
  public String toString() { return moduleName + ":" + typeName; }

  private final Class<?> cls;
  private final String moduleName;
  private final String typeName;
}
