// Stand-in for a CCN bus behind the CCN line driver service: where the service's native library
// would talk to the line, this service (a CCN platform service) answers the driver's requests from
// controllers held in memory, read from a setup file: their identity, table directory, table blocks
// (points, a POC table's data tables, alarm history) and time schedule periods (read, and written
// by table writes), in the record layouts of com.tridium.ccn.util.CcnUtil. As the line driver
// service does, it starts only behind the "ccnl" licence (refused here): until the "ccnopen" try its
// driver is not loaded and opens no comm; a request before an open throws.
// Setup lines: "controller BUS ELEM NAME TYPE" (1 not a bridge, 2 a bridge), "table BUS ELEM NAME
// TYPE INSTANCE NUMBER", "point BUS ELEM TABLE NAME DATATYPE FORCEABLE UNITS HIGH LOW VALUE
// DESCRIPTION...", "datatable BUS ELEM POCTABLE NAME TYPE INSTANCE NUMBER", "alarm BUS ELEM TABLE
// TEXT...", "period BUS ELEM TABLE DAYS FROM TO" (DAYS: 8 flags Mon..Sun, holiday, as 1/0).
// Station commands: "ccnbus SETUP" (adds the service as /Services/CcnPlatformService), "ccnbus show",
// "ccnopen NETWORK" (the licence checks, then the driver loaded and the network's comm opened).
package station;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

import com.tridium.platCcn.*;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class CcnBus
{
  /** A controller: its identity and its tables by name, in directory order. */
  static final class Controller
  {
    String name; int type;
    final Map<String, Table> tables = new LinkedHashMap<>();
  }

  static final class Table
  {
    String name; int type, instance, number;
    final List<byte[]> blocks = new ArrayList<>();
    final List<byte[]> periods = new ArrayList<>();
  }

  public static final class BCcnBus extends BCcnPlatformService
  {
    public void load(List<String> lines)
    {
      for (String l : lines)
      {
        l = l.trim();
        if (l.isEmpty() || l.startsWith("#")) continue;
        String[] w = l.split("\\s+");
        String key = w[1] + "/" + w[2];
        switch (w[0])
        {
          case "controller": { Controller c = new Controller(); c.name = w[3]; c.type = Integer.parseInt(w[4]); controllers.put(key, c); break; }
          case "table": controllers.get(key).tables.put(w[3], table(w[3], w[4], w[5], w[6])); break;
          case "datatable":
          {
            Table t = table(w[4], w[5], w[6], w[7]);
            controllers.get(key).tables.get(w[3]).blocks.add(directory(t));
            controllers.get(key).tables.put(w[4], t);
            break;
          }
          case "point":
          {
            ByteBuffer b = ByteBuffer.allocate(56);
            int type = Integer.parseInt(w[5]);
            b.put(pad(w[4], 8)).put(pad(String.join(" ", Arrays.copyOfRange(w, 11, w.length)), 24)).put(pad(w[10], 8));
            b.put((byte)type).put((byte)(type == 5 || type == 14 ? 0x80 : 0)).put((byte)Integer.parseInt(w[6])).put((byte)Integer.parseInt(w[7])).put((byte)1);
            b.putFloat(Float.parseFloat(w[8])).putFloat(Float.parseFloat(w[9])).put((byte)0).put((byte)0).put((byte)0);
            controllers.get(key).tables.get(w[3]).blocks.add(b.array());
            break;
          }
          case "alarm":
          {
            Table t = controllers.get(key).tables.get(w[3]);
            byte[] text = String.join(" ", Arrays.copyOfRange(w, 4, w.length)).getBytes(StandardCharsets.ISO_8859_1);
            ByteBuffer b = ByteBuffer.allocate(1 + text.length).put((byte)(t.blocks.size() + 1)).put(text);
            t.blocks.add(b.array());
            break;
          }
          case "period": controllers.get(key).tables.get(w[3]).periods.add(period(w[4], w[5], w[6])); break;
          default: throw new IllegalArgumentException("ccn bus setup: " + l);
        }
      }
    }

    private static Table table(String name, String type, String instance, String number)
    {
      Table t = new Table();
      t.name = name; t.type = Integer.parseInt(type); t.instance = Integer.parseInt(instance); t.number = Integer.parseInt(number);
      return t;
    }

    private static byte[] directory(Table t)
    {
      return ByteBuffer.allocate(12).put(pad(t.name, 8)).putShort((short)t.type).put((byte)t.instance).put((byte)t.number).array();
    }

    private static byte[] period(String days, String from, String to)
    {
      int mask = 0;
      for (int i = 0; i < 8; i++) if (days.charAt(i) == '1') mask |= 1 << i;
      String[] f = from.split(":"), t = to.split(":");
      return new byte[] { (byte)mask, Byte.parseByte(f[0]), Byte.parseByte(f[1]), Byte.parseByte(t[0]), Byte.parseByte(t[1]) };
    }

    private static byte[] pad(String s, int n) { return Arrays.copyOf(s.getBytes(StandardCharsets.ISO_8859_1), n); }

    private static String name(byte[] b) { return new String(b, StandardCharsets.ISO_8859_1).replace('\0', ' ').trim(); }

    /** The ccnl licence check, as the line driver service's start does: refused, the driver is not loaded. */
    public void serviceStarted() throws Exception
    {
      try { Sys.getLicenseManager().checkFeature("tridium", getLicenseFeature()); loaded = true; }
      catch (Exception e) { log.info("ccnl: " + e.getMessage()); }
    }

    public synchronized void openDriverComm(CcnCommProps props)
    {
      if (!loaded) throw new IllegalStateException("the CCN line driver is not loaded (ccnl)");
      opened = props;
    }

    public synchronized void closeDriver() { opened = null; }

    private synchronized Controller at(byte bus, byte address)
    {
      if (opened == null) throw new RuntimeException("Cannot proceed because the CCN driver has no open comm port.");
      requests++;
      return controllers.get((bus & 0xff) + "/" + (address & 0xff));
    }

    private static CcnResponseBuffer answer(byte[] data) { return new CcnResponseBuffer((byte)0, (byte)0, (byte)(data == null ? 0 : data.length), data == null ? new byte[0] : data); }

    public CcnResponseBuffer readObjectData(CcnObjectDef def)
    {
      Controller c = at(def.getBus(), def.getAddress());
      if (c == null) return null; // no answer: the line driver's timeout
      synchronized (this)
      {
        int i = def.getParamNumber() & 0xff;
        switch (def.getObjectClass())
        {
          case 0: return answer(ByteBuffer.allocate(9).put(pad(c.name, 8)).put((byte)c.type).array());
          case 1: { List<Table> ts = new ArrayList<>(c.tables.values()); ts.removeIf(t -> t.type == 17 || t.type == 18); return answer(i < ts.size() ? directory(ts.get(i)) : null); }
          case 2: { Table t = c.tables.get(name(def.getName())); return answer(t != null && i < t.periods.size() ? t.periods.get(i) : null); }
          default: return answer(null);
        }
      }
    }

    public CcnResponseBuffer readTable(CcnTableDef def)
    {
      Controller c = at(def.getBus(), def.getAddress());
      if (c == null) return null;
      synchronized (this)
      {
        Table t = c.tables.get(name(def.getName()));
        int i = def.getBlockNumber() & 0xff;
        return answer(t != null && i < t.blocks.size() ? t.blocks.get(i) : null);
      }
    }

    /** A table write sets time schedule period BLOCK of the table. */
    public CcnResponseBuffer writeTable(CcnTableDef def, byte[] data)
    {
      Controller c = at(def.getBus(), def.getAddress());
      if (c == null) return null;
      synchronized (this)
      {
        Table t = c.tables.get(name(def.getName()));
        int i = def.getBlockNumber() & 0xff;
        if (t == null || i >= t.periods.size() || data.length != 5) return new CcnResponseBuffer((byte)1, (byte)0, (byte)0, new byte[0]);
        t.periods.set(i, data.clone());
        return answer(data);
      }
    }

    public CcnResponseBuffer changeTableName(CcnTableDef def) { return null; }
    public CcnResponseBuffer readVariable(CcnVariableDef def) { return null; }
    public CcnResponseBuffer writeVariable(CcnVariableDef def, float value) { return null; }
    public CcnResponseBuffer autoVariable(CcnVariableDef def) { return null; }
    public CcnResponseBuffer sendByteArray(byte[] data) { return null; }
    public int changeExtendedParams(boolean broadcastAck, boolean alarmAck, short timeout, byte address, byte bus, int baud) { return -1; }
    public void setLowLevelDebug(boolean how, int level) {}

    synchronized String show()
    {
      StringBuilder sb = new StringBuilder("ccn bus: driver " + (loaded ? "loaded" : "not loaded") + ", comm " + (opened == null ? "closed" : "open as bus " + (opened.getReceiveBus() & 0xff) + " element " + (opened.getReceiveAddress() & 0xff)) + ", requests " + requests);
      for (Map.Entry<String, Controller> e : controllers.entrySet())
      {
        sb.append("\n  ").append(e.getKey()).append(" ").append(e.getValue().name);
        for (Table t : e.getValue().tables.values())
        {
          sb.append("\n    ").append(t.name).append(" type ").append(t.type).append(", ").append(t.blocks.size()).append(" blocks");
          for (byte[] p : t.periods)
          {
            StringBuilder days = new StringBuilder();
            for (int i = 0; i < 8; i++) days.append((p[0] >> i) & 1);
            sb.append(String.format("\n      period days %s %02d:%02d-%02d:%02d", days, p[1], p[2], p[3], p[4]));
          }
        }
      }
      return sb.toString();
    }

    boolean loaded;
    CcnCommProps opened;
    int requests;
    private final Map<String, Controller> controllers = new LinkedHashMap<>();

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BCcnBus.class);
  }

  /** ccnbus SETUP | ccnbus show */
  public static void command(Station st, String[] a) throws Exception
  {
    if (a[0].equals("show")) { st.print(bus(st).show()); return; }
    BCcnBus bus = new BCcnBus();
    bus.load(Files.readAllLines(Path.of(a[0])));
    st.getStation().getServices().add("CcnPlatformService", bus);
    if (st.getStation().isRunning()) bus.serviceStarted();
    st.print("ccn bus on /Services/CcnPlatformService: " + bus.controllers.size() + " controllers");
  }

  /** ccnopen NETWORK: the licence checks (refused), then the driver loaded and the network's comm opened behind them. */
  public static void open(Station st, String[] a) throws Exception
  {
    BCcnBus bus = bus(st);
    try { Sys.getLicenseManager().checkFeature("tridium", bus.getLicenseFeature()); st.print("ccnl granted"); }
    catch (Exception e) { st.print("licence refused: " + e + "; behind the licence checks from here"); }
    bus.loaded = true;
    BComponent net = (BComponent)st.resolve(a[0]);
    net.getClass().getMethod("openComm").invoke(net);
    st.print(a[0] + " comm open on the bus");
  }

  private static BCcnBus bus(Station st) { return (BCcnBus)st.getStation().getServices().get("CcnPlatformService"); }
}
