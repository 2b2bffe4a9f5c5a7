// Stand-in for the framework's host: a machine named by an "ip:NAME" ord (javax.baja.naming).
package javax.baja.naming;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHost extends BObject
{
  public BHost(String hostname) { this.hostname = hostname; }
  public String getHostname() { return hostname; }
  public BOrd getAbsoluteOrd() { return BOrd.make("ip:" + hostname); }
  public boolean equals(Object o) { return o instanceof BHost && ((BHost)o).hostname.equals(hostname); }
  public int hashCode() { return hostname.hashCode(); }
  public String toString() { return hostname; }
  private final String hostname;

  static { OrdScheme.register("ip", (base, body, cx) -> new BHost(body)); }
  public static final Type TYPE = Sys.loadType(BHost.class);
  public Type getType() { return TYPE; }
}
