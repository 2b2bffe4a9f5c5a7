// Stand-in for the framework's registry: reads each module's registration file
// (<module>/module-include.xml on the class path) naming its types and the agents on types.
package javax.baja.registry;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Type;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class Registry
{
  public static final String FILE = "module-include.xml";

  public static Registry get() { return INSTANCE; }
  private static final Registry INSTANCE = new Registry();

  private Registry()
  {
    for (String module : findModules()) read(module);
  }

  /** Module folders on the class path that hold a registration file. */
  private static Set<String> findModules()
  {
    Set<String> out = new LinkedHashSet<>();
    for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
    {
      File f = new File(entry);
      if (f.isDirectory())
      {
        File[] dirs = f.listFiles(File::isDirectory);
        if (dirs != null) for (File d : dirs) if (new File(d, FILE).isFile()) out.add(d.getName());
      }
      else if (f.isFile() && entry.endsWith(".jar"))
      {
        try (JarFile jar = new JarFile(f))
        {
          for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();)
          {
            String n = e.nextElement().getName();
            if (n.endsWith("/" + FILE) && n.indexOf('/') == n.length() - FILE.length() - 1) out.add(n.substring(0, n.indexOf('/')));
          }
        }
        catch (Exception e) { /* not a readable jar */ }
      }
    }
    return out;
  }

  private void read(String module)
  {
    URL url = Registry.class.getClassLoader().getResource(module + "/" + FILE);
    if (url == null) return;
    try (InputStream in = url.openStream())
    {
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
      NodeList types = root.getElementsByTagName("type");
      for (int i = 0; i < types.getLength(); i++)
      {
        Element t = (Element)types.item(i);
        TypeInfo info = new TypeInfo(module, t.getAttribute("name"), t.getAttribute("class"));
        infos.put(info.toString(), info);
        byClass.put(info.getTypeClassName(), info);
        NodeList on = t.getElementsByTagName("agent");
        for (int j = 0; j < on.getLength(); j++) info.agentOn.add(((Element)on.item(j)).getAttribute("on"));
      }
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("Cannot read " + url + ": " + e, e);
    }
  }

  /** The module a class belongs to: its registered type's, else that of the types registered in its package or the nearest package above. */
  public String moduleOf(Class<?> cls)
  {
    TypeInfo own = byClass.get(cls.getName());
    if (own != null) return own.getModuleName();
    for (String pkg = cls.getPackageName(); pkg.lastIndexOf('.') > 0; pkg = pkg.substring(0, pkg.lastIndexOf('.')))
      for (TypeInfo i : byClass.values())
      {
        String c = i.getTypeClassName();
        if (c.lastIndexOf('.') == pkg.length() && c.startsWith(pkg)) return i.getModuleName();
      }
    return typeFor(cls).getModuleName();
  }

  /** The type of a class: registered under its module, else named after its package and class. */
  public Type typeFor(Class<?> cls)
  {
    return types.computeIfAbsent(cls, c ->
    {
      TypeInfo info = byClass.get(c.getName());
      if (info != null) return info.makeType(c);
      String simple = c.getSimpleName();
      String name = simple.length() > 1 && simple.charAt(0) == 'B' && Character.isUpperCase(simple.charAt(1)) ? simple.substring(1) : simple;
      String pkg = c.getPackageName();
      String module = pkg.startsWith("javax.baja.sys") ? "baja" : pkg.substring(pkg.lastIndexOf('.') + 1);
      return TypeInfo.newType(c, module, name);
    });
  }

  public Type typeForSpec(String spec)
  {
    TypeInfo info = infos.get(spec);
    if (info == null) throw new UnknownTypeException(spec);
    return info.getType();
  }

  public TypeInfo getType(String spec)
  {
    TypeInfo info = infos.get(spec);
    if (info == null) throw new UnknownTypeException(spec);
    return info;
  }

  public boolean hasType(String spec) { return infos.containsKey(spec); }
  public TypeInfo[] getTypes() { return infos.values().toArray(new TypeInfo[0]); }
  public String[] getModuleNames() { return infos.values().stream().map(TypeInfo::getModuleName).distinct().toArray(String[]::new); }

  /** The registered concrete types that are the given type or extend it. */
  public TypeInfo[] getConcreteTypes(TypeInfo base)
  {
    List<TypeInfo> out = new ArrayList<>();
    for (TypeInfo t : infos.values()) if (!t.isAbstract() && t.is(base)) out.add(t);
    return out.toArray(new TypeInfo[0]);
  }

  /** The agents registered on a type or on any of its supertypes and interfaces, nearest first. */
  /** The adapters converting one type to another: none are registered here. */
  public TypeInfo[] getAdapters(TypeInfo from, TypeInfo to) { return new TypeInfo[0]; }
  /** Whether the type is registered as an agent on the other: adapters are none here. */
  public boolean isAgent(TypeInfo agent, TypeInfo on) { return false; }
  public AgentList getAgents(TypeInfo target) { return new AgentList(getAgentsOn(target.getSuperSpecs().toArray(new String[0]))); }

  /** The agents registered on the type itself (not on its supertypes). */
  public AgentList getSpecificAgents(TypeInfo target) { return new AgentList(getAgentsOn(target.toString())); }

  /** The agents on a type: through its registration, or on its name where it has none. */
  public AgentList getAgents(Type type)
  {
    TypeInfo info = infos.get(type.toString());
    return info != null ? getAgents(info) : new AgentList(getAgentsOn(type.toString()));
  }

  /** The agents registered on the given type specs, in that order: also for a type whose module is not in this tree. */
  public AgentInfo[] getAgentsOn(String... specs)
  {
    List<AgentInfo> out = new ArrayList<>();
    for (String on : specs)
      for (TypeInfo agent : infos.values())
        if (agent.getAgentOn().contains(on))
        {
          boolean seen = out.stream().anyMatch(a -> a.getAgentType() == agent);
          if (!seen) out.add(AgentInfo.make(agent, on));
        }
    return out.toArray(new AgentInfo[0]);
  }

  final Map<String, TypeInfo> infos = new LinkedHashMap<>();
  final Map<String, TypeInfo> byClass = new LinkedHashMap<>();
  private final Map<Class<?>, Type> types = new ConcurrentHashMap<>();

  static List<String> annotatedAgentOn(Class<?> cls)
  {
    List<String> out = new ArrayList<>();
    NiagaraType nt = cls.getAnnotation(NiagaraType.class);
    if (nt != null) for (AgentOn a : nt.agent()) for (String s : a.types()) out.add(s);
    return out;
  }
}
