// Stand-in for the framework's HTTPS connection (javax.baja.net): its socket factory is the JVM's
// default TLS socket factory (the JVM's trusted certificates).
package javax.baja.net;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;

public class HttpsConnection
{
  public static SocketFactory getDefaultSocketFactory() { return HttpsURLConnection.getDefaultSSLSocketFactory(); }
}
