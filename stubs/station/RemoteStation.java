// The remote station stand-in (another station is a host program): a second station of this
// stand-in, in its own process, loaded from its own script, that answers the fox session
// stand-in (BFoxSession to host:port) on loopback as a remote station does: its hello (station
// name, version), ords resolved on it (BQL tables, components, whose property sets come back),
// slot infos for the point channel, and its platform daemon (the daemon stand-in of its script).
//   remote start PORT SCRIPT [VERSION]  starts the station process on SCRIPT (user home
//                             <home>/remote-PORT, fox.port=PORT) and waits until it serves as a
//                             station of VERSION (default the framework's); its output is shown
//   remote serve              (in the remote's script) serves on 127.0.0.1:fox.port until its start ends
//   remote exec PORT LINE     the remote station runs a command line of its script, or "remove PATH"
//   remote stop PORT          ends the station process
package station;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.tridium.fox.sys.BFoxClientConnection;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.sys.*;

public final class RemoteStation
{
  private RemoteStation() {}

  static void command(Station st, String[] a) throws Exception
  {
    switch (a[0])
    {
      case "start": start(st, Integer.parseInt(a[1]), a[2], a.length > 3 ? a[3] : Sys.getBajaVersion().toString()); break;
      case "serve": serve(st, a.length > 1 ? a[1] : System.getProperty("remote.version", Sys.getBajaVersion().toString())); break;
      case "exec": exec(st, Integer.parseInt(a[1]), Station.join(a, 2)); break;
      case "stop": Process p = PROCESSES.remove(Integer.parseInt(a[1])); if (p != null) { p.destroy(); p.waitFor(); } st.print("remote station on port " + a[1] + " stopped"); break;
      default: throw new IllegalArgumentException("remote start PORT SCRIPT | serve [VERSION] | stop PORT");
    }
  }

  private static void start(Station st, int port, String script, String version) throws Exception
  {
    String home = new java.io.File(Sys.getNiagaraUserHome(), "remote-" + port).getPath();
    Process p = new ProcessBuilder("java", "-Dniagara.user.home=" + home, "-Dfox.port=" + port, "-Dremote.version=" + version, "-cp",
      System.getProperty("java.class.path"), "station.Station", script).redirectErrorStream(true).start();
    PROCESSES.put(port, p);
    Thread t = new Thread(() ->
    {
      try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8)))
      {
        for (String l; (l = in.readLine()) != null;) st.print("  [remote " + port + "] " + l);
      }
      catch (Exception e) { /* ended */ }
    }, "RemoteStation:" + port);
    t.setDaemon(true);
    t.start();
    if (HOOK.compareAndSet(false, true)) Runtime.getRuntime().addShutdownHook(new Thread(() -> PROCESSES.values().forEach(Process::destroy)));
    for (long end = System.currentTimeMillis() + 120000; ; Thread.sleep(100))
    {
      try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) { break; }
      catch (java.io.IOException e)
      {
        if (!p.isAlive() || System.currentTimeMillis() > end) throw new IllegalStateException("The remote station on " + script + " does not serve on port " + port);
      }
    }
    st.print("remote station on 127.0.0.1:" + port + " from " + script);
  }

  /** Has the remote station run a command line of its script (its output shown as it comes). */
  private static void exec(Station st, int port, String line) throws Exception
  {
    try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port);
         PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
         BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)))
    {
      out.println("exec\t" + BFoxClientConnection.escape(line));
      while (!".".equals(in.readLine())) { /* done when answered */ }
    }
  }

  /** Serves the fox stand-in's requests until stdin ends (the starting station closes it by ending). */
  private static void serve(Station st, String version) throws Exception
  {
    int port = Integer.parseInt(System.getProperty("fox.port"));
    ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    Thread t = new Thread(() ->
    {
      while (!server.isClosed())
        try
        {
          Socket s = server.accept();
          Thread c = new Thread(() -> answer(st, s, version), "FoxServer");
          c.setDaemon(true);
          c.start();
        }
        catch (java.io.IOException e) { /* closed */ }
    }, "FoxServer");
    t.setDaemon(true);
    t.start();
    st.print("serving fox on 127.0.0.1:" + port + " as " + st.getStation().getStationName() + " " + version);
    while (System.in.read() >= 0) { /* until the start's end */ }
    server.close();
  }

  private static void answer(Station st, Socket s, String version)
  {
    try (Socket sock = s;
         BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8));
         PrintWriter out = new PrintWriter(new OutputStreamWriter(sock.getOutputStream(), StandardCharsets.UTF_8), true))
    {
      for (String line; (line = in.readLine()) != null;)
      {
        String[] w = line.split("\t", -1);
        for (int i = 0; i < w.length; i++) w[i] = BFoxClientConnection.unescape(w[i]);
        List<String> reply;
        try { synchronized (RemoteStation.class) { reply = reply(st, w, version); } }
        catch (Exception e) { reply = List.of("!" + e); }
        st.print("fox " + String.join(" ", w) + " -> " + (reply.isEmpty() ? "" : reply.get(0)) + (reply.size() > 1 ? " (+" + (reply.size() - 1) + " lines)" : ""));
        for (String r : reply) out.println(BFoxClientConnection.escape(r));
        out.println(".");
      }
    }
    catch (Exception e) { /* the client left */ }
  }

  private static List<String> reply(Station st, String[] w, String version) throws Exception
  {
    List<String> out = new ArrayList<>();
    switch (w[0])
    {
      case "hello":
        out.add("station.name=" + st.getStation().getStationName());
        out.add("app.version=" + version);
        out.add("version=" + version);
        return out;
      case "ping": return out;
      case "exec":
        if (w[1].startsWith("remove ")) { BComponent c = (BComponent)st.resolve(w[1].substring(7)); ((BComponent)c.getParent()).remove(c.getPropertyInParent()); st.print("removed " + w[1].substring(7)); }
        else st.exec(w[1]);
        return out;
      case "resolve":
        BObject o = BOrd.make(w[1]).get();
        if (o instanceof BITable) table((BITable<?>)o, out);
        else if (o instanceof BComponent) component((BComponent)o, w[1], out);
        else throw new IllegalArgumentException(w[1] + " is no table or component");
        return out;
      case "set":
        BComplex target = (BComplex)BOrd.make(w[1]).get();
        Property p = target.getProperty(w[2]);
        target.set(p, (BValue)((BSimple)target.get(p)).decodeFromString(w[3]));
        return out;
      case "slots":
        BObject self = BOrd.make(w[1]).get();
        out.add(info(self, w[1]));
        if (self instanceof BComplex)
          for (Property c : ((BComplex)self).getPropertiesArray())
            out.add(info((BComplex)self, c, w[1] + "/" + c.getName()));
        return out;
      case "daemon": return Provisioning.daemon(st, w);
      case "partial":
        for (int i = 1; i < w.length; i++) out.add(info(BOrd.make(w[i]).get(), w[i]));
        return out;
      default: throw new IllegalArgumentException("Unknown request " + w[0]);
    }
  }

  /** A table: the "table" line, its column names, then each row's cells as text. */
  private static void table(BITable<?> t, List<String> out) throws Exception
  {
    out.add("table");
    Column[] cols = t.getColumns().list();
    List<String> names = new ArrayList<>();
    for (Column c : cols) names.add(BFoxClientConnection.escape(c.getName()));
    out.add(String.join("\t", names));
    TableCursor<?> c = t.cursor();
    while (c.next())
    {
      List<String> cells = new ArrayList<>();
      for (Column col : cols) { BIObject v = c.cell(col); cells.add(BFoxClientConnection.escape(v == null ? "" : v instanceof BSimple ? ((BSimple)v).encodeToString() : v.toString())); }
      out.add(String.join("\t", cells));
    }
  }

  /** A component: the "component" line with its type and ord, then each simple property's name, type and text. */
  private static void component(BComponent c, String ord, List<String> out) throws Exception
  {
    out.add("component\t" + c.getType() + "\t" + BFoxClientConnection.escape(ord));
    for (Property p : c.getPropertiesArray())
      if (c.get(p) instanceof BSimple)
        out.add(p.getName() + "\t" + c.get(p).getType() + "\t" + BFoxClientConnection.escape(((BSimple)c.get(p)).encodeToString()));
  }

  /** The slot info of the object the ord reached (its own slot in its parent). */
  private static String info(BObject o, String ord) throws Exception
  {
    if (o instanceof BComplex && ((BComplex)o).getParent() != null)
      return info(((BComplex)o).getParent(), ((BComplex)o).getPropertyInParent(), ord);
    return fields(o instanceof BComplex && ((BComplex)o).getName() != null ? ((BComplex)o).getName() : "", "", ord, o instanceof BComponent, false, o.getType().toString(), 0, BFacets.NULL, o.getIcon());
  }

  /** A slot's info: name, display name (the parent's displayNames entry), ord, component, frozen, type, flags, facets (a
      control point's own, on its slot and its out slot), icon. */
  private static String info(BComplex parent, Property p, String ord) throws Exception
  {
    BValue v = parent.get(p);
    BValue names = parent.get("displayNames");
    String display = names instanceof javax.baja.util.BNameMap && ((javax.baja.util.BNameMap)names).get(p.getName()) != null ? ((javax.baja.util.BNameMap)names).get(p.getName()).encodeToString() : "";
    BFacets facets = p.getName().equals("out") && parent instanceof javax.baja.control.BControlPoint ? ((javax.baja.control.BControlPoint)parent).getFacets()
      : v instanceof javax.baja.control.BControlPoint ? ((javax.baja.control.BControlPoint)v).getFacets() : parent.getSlotFacets(p);
    return fields(p.getName(), display, ord, v instanceof BComponent, p.isFrozen(), v.getType().toString(), parent.getFlags(p), facets, v.getIcon());
  }

  private static String fields(String name, String display, String ord, boolean component, boolean frozen, String type, int flags, BFacets facets, BIcon icon) throws Exception
  {
    String[] f = { name, display, ord, String.valueOf(component), String.valueOf(frozen), type, String.valueOf(flags), facets.encodeToString(), icon.encodeToString() };
    for (int i = 0; i < f.length; i++) f[i] = BFoxClientConnection.escape(f[i]);
    return String.join("\t", f);
  }

  private static final Map<Integer, Process> PROCESSES = new ConcurrentHashMap<>();
  private static final java.util.concurrent.atomic.AtomicBoolean HOOK = new java.util.concurrent.atomic.AtomicBoolean();
}
