// Stand-in for the framework's spy pages. The platform's "platform diagnostics/<command>" pages
// answer with that command's output on this machine; other pages are registered by name.
package javax.baja.spy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSpy extends BObject
{
  public BSpy(Spy spy) { this.spy = spy; }
  public Spy get() { return spy; }

  public static void register(String page, Spy spy) { PAGES.put(page, spy); }
  private static final Map<String, Spy> PAGES = new ConcurrentHashMap<>();

  public static BSpy forPage(String body)
  {
    String page = body.startsWith("/") ? body.substring(1) : body;
    Spy s = PAGES.get(page);
    if (s != null) return new BSpy(s);
    String prefix = "platform diagnostics/";
    if (!page.startsWith(prefix)) throw new UnresolvedException("spy:" + body);
    String command = page.substring(prefix.length());
    return new BSpy(new Spy()
    {
      public void write(SpyWriter out) throws Exception
      {
        Process p = new ProcessBuilder(command.split(" ")).redirectErrorStream(true).start();
        out.print(new String(p.getInputStream().readAllBytes()));
        p.waitFor();
        out.flush();
      }
    });
  }

  private final Spy spy;
  public static final Type TYPE = Sys.loadType(BSpy.class);
  public Type getType() { return TYPE; }
}
