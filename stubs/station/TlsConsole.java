// Stand-in for a fuel-tank gauge console (TLS-250/TLS-350) on its TCP/IP serial interface: a
// loopback listener answering the report requests as the tls driver's messages write them (SOH,
// function code, two-digit tank or sensor number). A TLS-350 reply is SOH, the echoed request,
// the report's fields (comma separated), "&&", four hex digits making the 16-bit sum of the frame
// zero, ETX; a TLS-250 reply ends with two hex digits of XOR (LRC) before ETX. "9999" answers an
// unknown tank or sensor. Its tanks, liquid sensors and alarms come from a setup file and change
// by "tlsconsole set"; dates are the console's clock (YYMMDDHHmm) unless the setup gives them.
// Script command: tlsconsole PORT SETUP | open NETWORK | set tank|sensor N key=value ... |
// corrupt FUNCTION N | show | points PATH | spy NETWORK | stop.
package station;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;

import com.tridium.basicdriver.BBasicNetwork;

public final class TlsConsole implements Closeable
{
  // The fields of each report, in the order the console sends them.
  static final Map<String, String[]> REPORTS = new LinkedHashMap<>();
  static
  {
    REPORTS.put("i200", new String[] { "time", "tank", "leakTest", "powerReset", "externalInput", "product", "active", "configured", "unused", "delivering", "height", "volume", "temp", "ullage", "water" });
    REPORTS.put("i201", new String[] { "tank", "time", "product", "delivering", "leakTest", "heightAlarm", "volume", "tcVolume", "ullage", "height", "water", "temp", "waterVolume" });
    REPORTS.put("i205", new String[] { "tank", "time", "alarm" });
    REPORTS.put("i20C", new String[] { "tank", "deliveryStart", "deliveryEnd", "startVolume", "endVolume", "adjustedVolume", "adjustedTcVolume", "startHeight", "startTemp1", "startTemp2", "startTemp3", "startTemp4", "startTemp5", "startTemp6", "endHeight", "endTemp1", "endTemp2", "endTemp3", "endTemp4", "endTemp5", "endTemp6", "dispensed", "startTempAvg", "endTempAvg" });
    REPORTS.put("i20D", new String[] { "tank", "product", "probe", "deliveryEnd", "ticketVolume", "gaugedVolume", "variance", "deliveries" });
    REPORTS.put("i20E", new String[] { "tank", "time", "product", "daysRemaining", "volume", "ullage", "sundaySales", "mondaySales", "tuesdaySales", "wednesdaySales", "thursdaySales", "fridaySales", "saturdaySales" });
    REPORTS.put("i20F", new String[] { "product", "numberTanks", "tanks", "openTime", "closeTime", "prevCloseInventory", "adjustedDeliveries", "meteredSales", "manualAdjust", "calculatedInventory", "volume", "water", "inventoryVariance" });
    REPORTS.put("i111", new String[] { "time", "category", "sensorCategory", "type", "number", "state", "occurred" });
    REPORTS.put("i301", new String[] { "sensor", "status" });
    REPORTS.put("i302", new String[] { "sensor", "occurred", "type" });
    REPORTS.put("i30A", new String[] { "sensor", "avg", "last" });
  }

  final Map<Integer, Map<String, String>> tanks = new TreeMap<>(), sensors = new TreeMap<>();
  final List<Map<String, String>> alarms = new ArrayList<>(), sensorAlarms = new ArrayList<>();
  int served, connections;
  final Map<String, Integer> corrupt = new HashMap<>();

  /** Reads a setup: lines "tank N key=value ...", "sensor N key=value ...", "alarm key=value ...", "sensoralarm key=value ...". */
  public synchronized void load(List<String> lines)
  {
    for (String l : lines)
    {
      l = l.trim();
      if (l.isEmpty() || l.startsWith("#")) continue;
      String[] w = l.split("\\s+");
      switch (w[0])
      {
        case "tank": case "sensor": set(w[0], Integer.parseInt(w[1]), Arrays.copyOfRange(w, 2, w.length)); break;
        case "alarm": alarms.add(values(new HashMap<>(), Arrays.copyOfRange(w, 1, w.length))); break;
        case "sensoralarm": sensorAlarms.add(values(new HashMap<>(), Arrays.copyOfRange(w, 1, w.length))); break;
        default: throw new IllegalArgumentException("setup line? " + l);
      }
    }
  }

  public synchronized void set(String kind, int n, String[] keyValues)
  {
    Map<Integer, Map<String, String>> m = kind.equals("tank") ? tanks : sensors;
    values(m.computeIfAbsent(n, k -> new HashMap<>(Map.of(kind, "" + k))), keyValues);
  }

  private static Map<String, String> values(Map<String, String> m, String[] keyValues)
  {
    for (String kv : keyValues) { int i = kv.indexOf('='); m.put(kv.substring(0, i), kv.substring(i + 1)); }
    return m;
  }

  /** The reply frame to a request (function code and two-digit number). */
  public synchronized String answer(String request)
  {
    String function = request.substring(0, 4);
    int n = Integer.parseInt(request.substring(4, 6));
    String[] fields = REPORTS.get(function);
    Map<String, String> source = null;
    if (fields == null) source = null;
    else if (function.equals("i111") && alarms.isEmpty()) { source = Map.of(); fields = new String[] { "time" }; } // an empty history: the header alone
    else if (function.equals("i111")) source = alarms.get(alarms.size() - 1);
    else if (function.equals("i302")) source = sensorAlarms.isEmpty() ? null : sensorAlarms.get(sensorAlarms.size() - 1);
    else if (function.startsWith("i30")) source = sensors.get(n);
    else source = tanks.get(n);
    StringBuilder data = new StringBuilder();
    if (source == null) data.append("9999");
    else
      for (String f : fields)
      {
        String v = source.get(f);
        if (v == null) v = f.equals("time") ? new SimpleDateFormat("yyMMddHHmm").format(new Date()) : f.equals("active") || f.equals("configured") || f.equals("product") ? "1" : "0";
        data.append(data.length() == 0 ? "" : ",").append(v);
      }
    String frame = (char)1 + request + data;
    boolean bad = corrupt.getOrDefault(function, 0) > 0;
    if (bad) corrupt.merge(function, -1, Integer::sum);
    served++;
    if (function.equals("i200"))
    {
      int x = 0;
      for (char c : frame.toCharArray()) x ^= c;
      return frame + String.format("%02X", (x + (bad ? 1 : 0)) & 0xFF) + (char)3;
    }
    frame += "&&";
    int sum = 0;
    for (char c : frame.toCharArray()) sum += c;
    return frame + String.format("%04X", (-sum + (bad ? 1 : 0)) & 0xFFFF) + (char)3;
  }

  public void start(int port) throws IOException
  {
    server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
    Thread t = new Thread(() ->
    {
      while (!server.isClosed())
        try { Socket s = server.accept(); clients.add(s); connections++; Thread c = new Thread(() -> serve(s), "TlsConsole client"); c.setDaemon(true); c.start(); }
        catch (IOException e) { /* closed */ }
    }, "TlsConsole");
    t.setDaemon(true);
    t.start();
  }

  private void serve(Socket s)
  {
    try (Socket sock = s)
    {
      InputStream in = sock.getInputStream();
      OutputStream out = sock.getOutputStream();
      int c;
      while ((c = in.read()) >= 0)
      {
        if (c != 1) continue;
        byte[] req = in.readNBytes(6);
        if (req.length < 6) return;
        out.write(answer(new String(req, StandardCharsets.US_ASCII)).getBytes(StandardCharsets.US_ASCII));
        out.flush();
      }
    }
    catch (Exception e) { /* client gone */ }
  }

  public void close() throws IOException
  {
    if (server != null) server.close();
    for (Socket s : clients) s.close();
  }

  public synchronized String show()
  {
    StringBuilder sb = new StringBuilder("tls console: " + connections + " connections, " + served + " replies");
    tanks.forEach((n, m) -> sb.append("\n  tank ").append(n).append(' ').append(new TreeMap<>(m)));
    sensors.forEach((n, m) -> sb.append("\n  sensor ").append(n).append(' ').append(new TreeMap<>(m)));
    for (Map<String, String> a : alarms) sb.append("\n  alarm ").append(new TreeMap<>(a));
    for (Map<String, String> a : sensorAlarms) sb.append("\n  sensoralarm ").append(new TreeMap<>(a));
    return sb.toString();
  }

  /** The control points below a component: each one's value, status and units, or its proxy's fault. */
  private static void points(Station st, javax.baja.sys.BComponent c, String indent)
  {
    for (javax.baja.sys.BComponent k : c.getChildComponents())
      if (k instanceof javax.baja.control.BControlPoint)
      {
        javax.baja.control.BControlPoint p = (javax.baja.control.BControlPoint)k;
        javax.baja.sys.BObject units = p.getFacets().get("units");
        javax.baja.driver.point.BProxyExt x = p.getProxyExt();
        String fault = x == null || !x.getStatus().isFault() ? "" : " (" + x.getFaultCause() + ")";
        st.print(indent + p.getName() + " = " + p.getOutStatusValue().getValueValue() + (units == null ? "" : " " + units) + " " + p.getOutStatusValue().getStatus() + fault);
      }
      else if (!(k instanceof javax.baja.driver.point.BProxyExt)) { st.print(indent + k.getName() + ":"); points(st, k, indent + "  "); }
  }

  private ServerSocket server;
  private final List<Socket> clients = new ArrayList<>();

  private static TlsConsole running;

  public static void command(Station st, String[] a) throws Exception
  {
    switch (a[0])
    {
      case "open":
        // The network's licence check refused its start: its comm is started behind the check.
        BBasicNetwork net = (BBasicNetwork)st.resolve(a[1]);
        net.startCommOn(c -> {});
        net.startComm();
        st.print(net.getName() + " comm started behind the licence check: " + (net.getComm().isCommStarted() ? "open" : "not open"));
        break;
      case "set": running.set(a[1], Integer.parseInt(a[2]), Arrays.copyOfRange(a, 3, a.length)); st.print(running.show()); break;
      case "corrupt": running.corrupt.put(a[1], Integer.parseInt(a[2])); st.print("the next " + a[2] + " replies to " + a[1] + " carry a wrong check"); break;
      case "show": st.print(running.show()); break;
      case "spy":
        java.io.StringWriter w = new java.io.StringWriter();
        ((com.tridium.basicdriver.BBasicNetwork)st.resolve(a[1])).getClass().getMethod("spy", javax.baja.spy.SpyWriter.class).invoke(st.resolve(a[1]), new javax.baja.spy.SpyWriter(w, null));
        st.print(w.toString().trim());
        break;
      case "points": points(st, (javax.baja.sys.BComponent)st.resolve(a[1]), ""); break;
      case "stop": running.close(); running = null; st.print("tls console stopped"); break;
      default:
        running = new TlsConsole();
        running.load(Files.readAllLines(Path.of(a[1])));
        running.start(Integer.parseInt(a[0]));
        st.print("tls console on 127.0.0.1:" + a[0]);
        st.print(running.show());
    }
  }
}
