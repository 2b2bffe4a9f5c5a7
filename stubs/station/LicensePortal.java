// The licensing portal stand-in (a licence server: it always refuses). "portal PORT" serves the
// portal's XML requests on 127.0.0.1:PORT and points the portal client at it (system property
// portal.host; a second word names the brand settings file, portal.brand); "portal stop" stops it. A ping is answered; every request for licences finds none
// ("No license found."), and every request for certificates is refused with an error: no licence
// or certificate is ever issued. "portal license" runs the workbench's licence wizard against it,
// "portal request [HOSTID]" the licence request, "portal pad LABEL=TEXT ..." the licence form.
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
    if (a[0].equals("license")) { license(st); return; }
    if (a[0].equals("request")) { com.tridium.portal.wb.LicenseProcedure.requestLicense(null, a.length > 1 ? a[1] : null); st.print("request made"); return; }
    if (a[0].equals("pad")) { pad(st, a); return; }
    if (server != null) { server.stop(0); server = null; }
    if (a[0].equals("stop")) { st.print("portal stopped"); return; }
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(a[0])), 0);
    server.createContext("/ws/license/api31/", LicensePortal::answer);
    server.start();
    System.setProperty("portal.host", "http://127.0.0.1:" + a[0]);
    if (a.length > 1) System.setProperty("portal.brand", a[1]);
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

  /** The licence wizard (the workbench's start without a licence) on a thread of its own, shown once its steps have run. */
  private static void license(Station st) throws Exception
  {
    Thread t = new Thread(com.tridium.portal.wb.LicenseProcedure::licenseMe, "LicenseWizard");
    t.setDaemon(true);
    t.start();
    for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100))
      if (javax.baja.ui.BFrame.getOpened() != null && Thread.getAllStackTraces().keySet().stream().noneMatch(k -> k.getName().equals("LicenseProcedure") && k.isAlive())) break;
    javax.baja.ui.BFrame f = javax.baja.ui.BFrame.getOpened();
    st.print("frame \"" + f.getTitle() + "\"");
    Workbench.shell(st).printWidgets(f, "  ");
  }

  /** The licence form with the texts entered by field label (LABEL=TEXT), then saved: the request, or the dialog of a field left empty. */
  private static void pad(Station st, String[] a)
  {
    com.tridium.portal.wb.BLicensePad pad = new com.tridium.portal.wb.BLicensePad(null);
    for (int i = 1; i < a.length; i++)
      ((javax.baja.ui.BTextField)javax.baja.ui.BDialog.find(pad, a[i].substring(0, a[i].indexOf('=')))).setText(a[i].substring(a[i].indexOf('=') + 1));
    com.tridium.portal.api.XLicense lic = pad.save();
    st.print(lic == null ? "not saved" : lic.toSubmitString());
  }

  private static HttpServer server;
}
