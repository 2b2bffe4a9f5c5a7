// The station stand-in's `http [Name:value ...] METHOD PATH [BODY]` command: sends one HTTP/1.1
// request to the station's web service on loopback, as a browser would (keeping the cookies the
// server sets), and prints the status line, the headers and the body. Words before the method
// are request headers (a default Host header names the service's address); a body is sent as a
// form unless a Content-Type header says otherwise.
package station;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.Sys;
import javax.baja.web.BWebService;

public final class Http
{
  private Http() {}

  static void command(Station st, String[] a) throws Exception
  {
    Map<String, String> cookies = JARS.computeIfAbsent(st, k -> new LinkedHashMap<>());
    int port = ((BWebService)Sys.getService(BWebService.TYPE)).getHttpPort();
    Map<String, String> headers = new LinkedHashMap<>();
    int i = 0;
    for (; i < a.length && a[i].indexOf(':') > 0 && !a[i].matches("[A-Z]+"); i++)
      headers.put(a[i].substring(0, a[i].indexOf(':')), a[i].substring(a[i].indexOf(':') + 1).trim());
    String method = a[i], path = a[i + 1];
    byte[] body = a.length > i + 2 ? Station.join(a, i + 2).getBytes(StandardCharsets.UTF_8) : null;

    StringBuilder req = new StringBuilder(method + " " + path + " HTTP/1.1\r\n");
    if (!headers.containsKey("Host")) req.append("Host: 127.0.0.1:").append(port).append("\r\n");
    if (!headers.containsKey("Cookie") && !cookies.isEmpty())
      req.append("Cookie: ").append(String.join("; ", cookies.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).toArray(String[]::new))).append("\r\n");
    if (body != null && !headers.containsKey("Content-Type")) req.append("Content-Type: application/x-www-form-urlencoded\r\n");
    headers.forEach((k, v) -> req.append(k).append(": ").append(v).append("\r\n"));
    req.append("Content-Length: ").append(body == null ? 0 : body.length).append("\r\nConnection: close\r\n\r\n");

    try (Socket s = new Socket("127.0.0.1", port))
    {
      s.setSoTimeout(30000);
      OutputStream out = s.getOutputStream();
      out.write(req.toString().getBytes(StandardCharsets.ISO_8859_1));
      if (body != null) out.write(body);
      out.flush();
      InputStream in = s.getInputStream();
      st.print(line(in));
      boolean chunked = false;
      for (String h; !(h = line(in)).isEmpty();)
      {
        if (h.startsWith("Date:")) continue;
        st.print(h);
        String lower = h.toLowerCase();
        if (lower.startsWith("transfer-encoding:") && lower.contains("chunked")) chunked = true;
        if (lower.startsWith("set-cookie:")) cookie(cookies, h.substring(11).trim());
      }
      st.print("");
      st.print(new String(chunked ? dechunk(in) : in.readAllBytes(), StandardCharsets.UTF_8));
    }
  }

  /** Keeps (or with Max-Age=0 drops) a cookie the server set. */
  private static void cookie(Map<String, String> cookies, String setCookie)
  {
    String pair = setCookie.split(";")[0];
    int eq = pair.indexOf('=');
    String name = pair.substring(0, eq).trim(), value = pair.substring(eq + 1).trim();
    // Only Max-Age=0 or an Expires date in January 1970 drops a cookie here, and Path, Domain and
    // other expiry dates are ignored. A browser drops any cookie whose expiry has passed, and
    // sends a cookie only to matching paths.
    if (setCookie.toLowerCase().contains("max-age=0") || setCookie.toLowerCase().contains("expires=thu, 01-jan-1970")) cookies.remove(name);
    else cookies.put(name, value);
  }

  private static byte[] dechunk(InputStream in) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in))
      out.write(in.readNBytes(n));
    return out.toByteArray();
  }

  private static String line(InputStream in) throws IOException
  {
    StringBuilder sb = new StringBuilder();
    for (int c; (c = in.read()) >= 0 && c != '\n';) if (c != '\r') sb.append((char)c);
    return sb.toString();
  }

  /** Each station's cookies, as one browser keeps them. */
  private static final Map<Station, Map<String, String>> JARS = new java.util.WeakHashMap<>();
}
