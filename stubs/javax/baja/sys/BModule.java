// Stand-in for the framework's module handle: a module's name and its resources on the class path (javax.baja.sys).
package javax.baja.sys;

public final class BModule
{
  public static BModule make(String name) { return new BModule(name); }
  private BModule(String name) { this.name = name; }

  public String getModuleName() { return name; }
  /** The description in the module's lexicon ("module.description"), else its name. */
  public String getDescription() { return javax.baja.util.Lexicon.make(name).get("module.description", name); }
  public javax.baja.util.Lexicon getLexicon() { return javax.baja.util.Lexicon.make(name); }
  public java.net.URL getResource(String path) { return Sys.class.getClassLoader().getResource(name + "/" + (path.startsWith("/") ? path.substring(1) : path)); }
  public java.io.InputStream getResourceAsStream(String path) throws java.io.IOException
  {
    java.net.URL u = getResource(path);
    return u == null ? null : u.openStream();
  }
  public String toString() { return name; }

  private final String name;
}
