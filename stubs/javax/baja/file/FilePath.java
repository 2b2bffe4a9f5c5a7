// Stand-in for the framework's file path query and the resolution of module: and file: ords
// (module resources on the class path, files under the user home) (javax.baja.file).
package javax.baja.file;

import java.io.File;

import javax.baja.naming.OrdQuery;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;

public class FilePath extends OrdQuery
{
  public FilePath(String body) { super("file:" + body); }

  /** "/a/b": a path absolute on the local file system (not under a home, "^" or "!"). */
  public boolean isLocalAbsolute() { return getBody().startsWith("/") && !getBody().startsWith("//"); }
  /** The folder holding the path, null for a path of one name. */
  public FilePath getParent() { int i = getBody().lastIndexOf('/'); return i < 0 ? null : new FilePath(i == 0 ? "/" : getBody().substring(0, i)); }
  /** The path resolved against this one: an absolute path as it is, a relative one below this. */
  public FilePath merge(FilePath p)
  {
    if (p.getBody().startsWith("/")) return p;
    return new FilePath(getBody().endsWith("/") ? getBody() + p.getBody() : getBody() + "/" + p.getBody());
  }

  /** "module://m/p" answers the resource m/p; "file:^p" a file under the user home; "file:/p" an absolute file; "file:!p" a file under the station home;
   *  a path through a folder that does not exist resolves to nothing. */
  public static BObject resolveFile(String scheme, String body)
  {
    if (scheme.equals("module"))
    {
      String path = body.startsWith("//") ? body.substring(2) : body;
      java.net.URL u = FilePath.class.getClassLoader().getResource(path);
      if (u == null) throw new UnresolvedException("module:" + body);
      return new BLocalFile(u);
    }
    File f = localFile(body);
    // A file may be new, but the folder it goes into must be there.
    File dir = f.getAbsoluteFile().getParentFile();
    if (!f.exists() && dir != null && !dir.exists()) throw new UnresolvedException("file:" + body);
    if (f.getName().endsWith(".px")) return new javax.baja.file.types.text.BPxFile(f, javax.baja.naming.BOrd.make("file:" + body));
    return new BLocalFile(f);
  }

  /** The local file of a path body: "^^p" under the protected station home, "^p" under the user home, "!p" under the station home. */
  public static File localFile(String body)
  {
    if (body.startsWith("!")) return new File(Sys.getStationHome(), body.substring(1));
    if (body.startsWith("^^")) return new File(Sys.getProtectedStationHome(), body.substring(2));
    return body.startsWith("^") ? new File(Sys.getNiagaraUserHome(), body.substring(1)) : new File(body);
  }
}
