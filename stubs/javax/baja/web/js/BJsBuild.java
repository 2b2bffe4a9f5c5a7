// Stand-in for the framework's JavaScript build (javax.baja.web.js): a module's bundled scripts
// under an id, and the builds that must load before it.
package javax.baja.web.js;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BJsBuild extends BSingleton
{
  protected BJsBuild(String id, BOrd[] files) { this(id, files, new Type[0]); }
  protected BJsBuild(String id, BOrd[] files, Type[] dependencies)
  {
    this.id = id;
    this.files = files;
    this.dependencies = dependencies;
  }

  public String getId() { return id; }
  public BOrd[] getFiles() { return files.clone(); }
  public Type[] getDependencies() { return dependencies.clone(); }

  /** Every build this one needs, each once, in load order: a build's dependencies come before it. */
  public List<BJsBuild> getDependencyChain()
  {
    List<BJsBuild> out = new ArrayList<>();
    addDependencies(this, out, new ArrayList<>());
    return out;
  }

  private static void addDependencies(BJsBuild b, List<BJsBuild> out, List<BJsBuild> path)
  {
    if (path.contains(b)) throw new IllegalStateException("JS build cycle at " + b.getType());
    path.add(b);
    for (Type t : b.dependencies)
    {
      BJsBuild d = (BJsBuild)t.getInstance();
      if (!out.contains(d)) { addDependencies(d, out, path); out.add(d); }
    }
    path.remove(b);
  }

  public String toString() { return id; }

  private final String id;
  private final BOrd[] files;
  private final Type[] dependencies;

  public static final Type TYPE = Sys.loadType(BJsBuild.class);
}
