// The licensing portal stand-in (a licence server: it always refuses). "portal PORT" serves the
// portal's XML requests on 127.0.0.1:PORT and points the portal client at it (system property
// portal.host); "portal stop" stops it. A ping is answered; every request for licences finds none
// ("No license found."), and every request for certificates is refused with an error: no licence
// or certificate is ever issued.
package station;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class LicensePortal
{
  private LicensePortal() {}

  static void command(Station st, String[] a) throws Exception
  {
    if (server != null) { server.stop(0); server = null; }
    if (a[0].equals("stop")) { st.print("portal stopped"); return; }
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(a[0])), 0);
    server.createContext("/ws/license/api31/", LicensePortal::answer);
    server.start();
    System.setProperty("portal.host", "http://127.0.0.1:" + a[0]);
    st.print("licensing portal stand-in on http://127.0.0.1:" + a[0] + " (it issues nothing)");
  }

  private static void answer(HttpExchange x) throws java.io.IOException
  {
    String request = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    String path = x.getRequestURI().getPath(), reply;
    if (path.endsWith("/ping")) reply = "<resp><ok/></resp>";
    else if (path.endsWith("/getByHostId")) reply = "<resp><failed cause=\"No license found.\"/></resp>";
    else if (path.endsWith("/getUpdates")) reply = "<resp/>";
    else reply = "<resp><error msg=\"No certificate is issued to this requester.\"/></resp>";
    System.out.println("[portal] " + path + (request.isEmpty() ? "" : " " + request.replaceAll("\\s+", " ").trim()) + " -> " + reply);
    byte[] b = reply.getBytes(StandardCharsets.UTF_8);
    x.getResponseHeaders().set("Content-Type", "text/xml");
    x.sendResponseHeaders(200, b.length);
    try (OutputStream out = x.getResponseBody()) { out.write(b); }
  }

  private static HttpServer server;
}
