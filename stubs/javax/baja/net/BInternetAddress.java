// Stand-in for the framework's internet address simple: "host:port" (javax.baja.net).
package javax.baja.net;

import javax.baja.sys.*;

public final class BInternetAddress extends BSimple
{
  public BInternetAddress(String s)
  {
    int i = s.lastIndexOf(':');
    host = i < 0 ? s : s.substring(0, i);
    port = i < 0 ? -1 : Integer.parseInt(s.substring(i + 1));
  }

  public String getHost() { return host; }
  public String getAddress() { return host; }
  public int getPort() { return port; }

  public String encodeToString() { return port < 0 ? host : host + ":" + port; }
  public BObject decodeFromString(String s) { return new BInternetAddress(s); }
  public boolean equals(Object o) { return o instanceof BInternetAddress && ((BInternetAddress)o).encodeToString().equals(encodeToString()); }
  public int hashCode() { return encodeToString().hashCode(); }

  private final String host;
  private final int port;

  public static final BInternetAddress DEFAULT = new BInternetAddress("");
  public static final Type TYPE = Sys.loadType(BInternetAddress.class);
  public Type getType() { return TYPE; }
}
