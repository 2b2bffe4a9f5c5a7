// Stand-in for the framework's registry entry of one type (javax.baja.registry).
package javax.baja.registry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.baja.sys.BObject;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public final class TypeInfo
{
  TypeInfo(String module, String name, String className)
  {
    this.module = module;
    this.name = name;
    this.className = className;
  }

  public String getModuleName() { return module; }
  public String getTypeName() { return name; }
  public String getTypeClassName() { return className; }
  public BTypeSpec getTypeSpec() { return BTypeSpec.make(module, name); }
  public String toString() { return module + ":" + name; }

  public Class<?> getTypeClass()
  {
    try { return Class.forName(className, false, TypeInfo.class.getClassLoader()); }
    catch (ClassNotFoundException e) { throw new BajaRuntimeException("Class not found for " + this + ": " + className, e); }
  }

  /** Loads the class (running its static init, which registers it) and returns its type. */
  public Type getType()
  {
    try { Class.forName(className, true, TypeInfo.class.getClassLoader()); }
    catch (ClassNotFoundException e) { throw new BajaRuntimeException("Class not found for " + this + ": " + className, e); }
    return Sys.loadType(getTypeClass());
  }

  public BObject getInstance() { return getType().getInstance(); }
  public boolean isAbstract() { return java.lang.reflect.Modifier.isAbstract(getTypeClass().getModifiers()); }
  public boolean isInterface() { return getTypeClass().isInterface(); }
  public boolean is(TypeInfo t) { return t.getTypeClass().isAssignableFrom(getTypeClass()); }
  public boolean is(Type t) { return t.getTypeClass().isAssignableFrom(getTypeClass()); }

  /** The "on" specs of this type as an agent: from its registration file and its @NiagaraType annotation. */
  public Set<String> getAgentOn()
  {
    Set<String> out = new LinkedHashSet<>(agentOn);
    out.addAll(Registry.annotatedAgentOn(getTypeClass()));
    return out;
  }

  /** This type as an agent (on what its registration names first). */
  public javax.baja.agent.AgentInfo getAgentInfo() { return javax.baja.agent.AgentInfo.make(this, getAgentOn().stream().findFirst().orElse(null)); }
  public AgentList getAgents() { return Sys.getRegistry().getAgents(this); }

  /** This type's spec, then its superclasses' and interfaces' specs that are registered, nearest first. */
  /** The nearest registered superclass's type, or null. */
  public TypeInfo getSuperType()
  {
    for (Class<?> c = getTypeClass().getSuperclass(); c != null; c = c.getSuperclass())
      if (Sys.getRegistry().byClass.get(c.getName()) != null) return Sys.getRegistry().byClass.get(c.getName());
    return null;
  }

  List<String> getSuperSpecs()
  {
    List<String> out = new ArrayList<>();
    out.add(toString());
    List<Class<?>> queue = new ArrayList<>();
    queue.add(getTypeClass());
    for (int i = 0; i < queue.size(); i++)
    {
      Class<?> c = queue.get(i);
      if (c.getSuperclass() != null) queue.add(c.getSuperclass());
      for (Class<?> f : c.getInterfaces()) queue.add(f);
      TypeInfo info = Sys.getRegistry().byClass.get(c.getName());
      if (info != null && !out.contains(info.toString())) out.add(info.toString());
    }
    return out;
  }

  Type makeType(Class<?> c) { return newType(c, module, name); }
  static Type newType(Class<?> c, String module, String name) { return new Type(c, module, name); }

  final Set<String> agentOn = new LinkedHashSet<>();
  private final String module, name, className;
}
