// Stand-in for M-Bus meters (EN 13757-2/-3) on a bus: the meters of a setup file answer the
// link layer's frames on the far end of a socat pseudo-terminal pair (the serial network) or on a
// loopback TCP port (a TCP/IP gateway). SND_NKE resets (to 253 also deselects) and is acked 0xE5;
// REQ_UD2 gets an RSP_UD long frame (C 0x08, CI 0x72, the 12 byte header, the meter's data
// records of its current telegram, DIF 0x1F when another telegram follows, checksum); REQ_UD1 is
// acked 0xE5 (no alarm data); REQ_SKE gets a status short frame; SND_UD with CI 0x52 selects the
// meters matching the secondary address mask (F digits and FF bytes match any), CI 0x51 with the
// record DIF 0x01 VIF 0x7A sets the primary address, CI 0x50 resets the application, CI 0xB8-0xBF
// switch the baud rate (acked at the old rate). Address 254 reaches every meter, 255 every meter
// without a reply. Where several meters would answer at once the bus carries the collision byte.
// On the serial line a meter answers only at its baud rate (the network's port rate when the
// frame arrives); the gateway converts rates, so there every meter answers.
package station;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.IntSupplier;

import com.tridium.basicdriver.serial.BSerialNetwork;

public final class MbusMeter implements Closeable
{
  /** A meter of the setup file and its state. */
  static final class Meter
  {
    int primary, version, medium, baud, telegram, access, status;
    String ident, manufacturer;
    boolean selected;
    final List<List<byte[]>> telegrams = new ArrayList<>(List.of(new ArrayList<>()));
    int requests;
  }

  /**
   * Reads a setup: "collision HEX" (the byte the bus carries when meters answer together), "meter
   * PRIMARY IDENT MAN VERSION MEDIUM BAUD" (ident 8 digits, MAN the 3 letter code, MEDIUM hex),
   * then its "record DIF VIF... VALUE" lines (hex DIF and VIF/VIFE bytes; the value coded as the
   * DIF's data field says: integers, real, BCD, text, type G date YYYY-MM-DD, type F date and time
   * YYYY-MM-DDTHH:MM), "status HEX", "manufacturer HEX..." (data after DIF 0x0F) and "more"
   * (the records after it come in the next telegram).
   */
  public void load(List<String> lines)
  {
    Meter m = null;
    for (String l : lines)
    {
      int hash = l.indexOf('#');
      if (hash >= 0) l = l.substring(0, hash);
      l = l.trim();
      if (l.isEmpty()) continue;
      String[] w = l.split("\\s+");
      switch (w[0])
      {
        case "collision": collision = (byte)Integer.parseInt(w[1], 16); break;
        case "meter":
          m = new Meter();
          m.primary = Integer.parseInt(w[1]);
          m.ident = w[2];
          m.manufacturer = w[3];
          m.version = Integer.parseInt(w[4]);
          m.medium = Integer.parseInt(w[5], 16);
          m.baud = Integer.parseInt(w[6]);
          meters.add(m);
          break;
        case "status": m.status = Integer.parseInt(w[1], 16); break;
        case "more": m.telegrams.add(new ArrayList<>()); break;
        case "manufacturer":
        {
          ByteArrayOutputStream b = new ByteArrayOutputStream();
          b.write(0x0F);
          for (int i = 1; i < w.length; i++) b.write(Integer.parseInt(w[i], 16));
          m.telegrams.get(m.telegrams.size() - 1).add(b.toByteArray());
          break;
        }
        case "record": m.telegrams.get(m.telegrams.size() - 1).add(record(w)); break;
        default: throw new IllegalArgumentException("meter setup: " + l);
      }
    }
  }

  /** A data record: its DIF, VIF and VIFE bytes, then the value in the DIF's coding. */
  static byte[] record(String[] w)
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    int dif = Integer.parseInt(w[1], 16);
    b.write(dif);
    int i = 2;
    for (int d = dif; (d & 0x80) != 0; i++) { d = Integer.parseInt(w[i], 16); b.write(d); }    // DIFEs
    int vif;
    do { vif = Integer.parseInt(w[i++], 16); b.write(vif); } while ((vif & 0x80) != 0);        // VIF, VIFEs
    String v = String.join(" ", Arrays.copyOfRange(w, i, w.length));
    int field = dif & 0x0F;
    switch (field)
    {
      case 0x0: break;
      case 0x1: case 0x2: case 0x3: case 0x4: case 0x6: case 0x7:
      {
        int n = field == 6 ? 6 : field == 7 ? 8 : field;
        long x = v.contains("-") && field == 2 ? dateG(v) : v.contains("T") && field == 4 ? dateF(v) : Long.parseLong(v);
        for (int k = 0; k < n; k++) b.write((int)(x >> (8 * k)));
        break;
      }
      case 0x5: { int x = Float.floatToIntBits(Float.parseFloat(v)); for (int k = 0; k < 4; k++) b.write(x >> (8 * k)); break; }
      case 0x9: case 0xA: case 0xB: case 0xC: case 0xE:
      {
        int n = field == 0xE ? 6 : field - 8;
        boolean negative = v.startsWith("-");
        String digits = String.format("%0" + (2 * n) + "d", Math.abs(Long.parseLong(v)));
        for (int k = 0; k < n; k++)
        {
          int at = 2 * n - 2 * k - 2;
          int hi = digits.charAt(at) - '0', lo = digits.charAt(at + 1) - '0';
          if (negative && k == n - 1) hi = 0x0F;
          b.write(hi << 4 | lo);
        }
        break;
      }
      case 0xD:
      {
        byte[] t = v.getBytes(StandardCharsets.ISO_8859_1);
        b.write(t.length);
        for (int k = t.length - 1; k >= 0; k--) b.write(t[k]);
        break;
      }
      default: throw new IllegalArgumentException("record data field " + field);
    }
    return b.toByteArray();
  }

  /** Type G: day and year bits 0-2 in byte 0, month and year bits 3-6 in byte 1. */
  static long dateG(String v)
  {
    String[] d = v.split("-");
    int y = Integer.parseInt(d[0]) % 100, mo = Integer.parseInt(d[1]), day = Integer.parseInt(d[2]);
    return (day | (y & 7) << 5) | (long)(mo | (y >> 3) << 4) << 8;
  }

  /** Type F: minute, hour, then the type G date. */
  static long dateF(String v)
  {
    String[] dt = v.split("T"), hm = dt[1].split(":");
    return Integer.parseInt(hm[1]) | Integer.parseInt(hm[0]) << 8 | dateG(dt[0]) << 16;
  }

  /** Answers frames read from in on out, on a thread, until the stream ends. */
  void run(InputStream in, OutputStream out)
  {
    Thread t = new Thread(() ->
    {
      try { serve(in, out); } catch (IOException e) { /* line closed */ }
    }, "MbusMeter");
    t.setDaemon(true);
    t.start();
  }

  /** Makes a pseudo-terminal pair with socat: the meters answer on LINE.meter, the station opens LINE.station. */
  public String startSerial(String line, IntSupplier lineBaud) throws IOException, InterruptedException
  {
    this.lineBaud = lineBaud;
    File p = new File(line + ".meter"), s = new File(line + ".station");
    p.delete(); s.delete();
    socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + p, "pty,raw,echo=0,link=" + s).redirectErrorStream(true).start();
    Runtime.getRuntime().addShutdownHook(new Thread(socat::destroy));   // a script ending without "mbusmeter stop"
    for (int i = 0; i < 100 && !(p.exists() && s.exists()); i++) Thread.sleep(50);
    if (!p.exists()) throw new IOException("socat made no pseudo-terminal pair at " + line);
    run(new FileInputStream(p), new FileOutputStream(p));
    return s.getPath();
  }

  /** Listens on the loopback port as a TCP/IP gateway: one connection at a time. */
  public void startGateway(int port) throws IOException
  {
    server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
    Thread t = new Thread(() ->
    {
      while (!server.isClosed())
        try (Socket c = server.accept()) { client = c; connections++; serve(c.getInputStream(), c.getOutputStream()); }
        catch (IOException e) { /* connection or server closed */ }
    }, "MbusGateway");
    t.setDaemon(true);
    t.start();
  }

  public void close()
  {
    if (socat != null) socat.destroy();
    try { if (server != null) server.close(); if (client != null) client.close(); } catch (IOException e) { /* closed */ }
  }

  private void serve(InputStream in, OutputStream out) throws IOException
  {
    while (true)
    {
      int c = in.read();
      if (c < 0) return;
      byte[] frame;
      if (c == 0x10)
      {
        frame = new byte[5];
        frame[0] = 0x10;
        if (!readFully(in, frame, 1, 4)) return;
      }
      else if (c == 0x68)
      {
        int l = in.read(), l2 = in.read();
        if (l < 0 || l2 < 0) return;
        if (l != l2) continue;
        frame = new byte[l + 6];
        frame[0] = 0x68; frame[1] = frame[2] = (byte)l;
        if (!readFully(in, frame, 3, l + 3)) return;
      }
      else continue;
      byte[] reply;
      synchronized (this) { frames++; reply = answer(frame); }
      if (reply == null) continue;
      try { Thread.sleep(replyDelay(reply.length)); } catch (InterruptedException e) { return; }
      out.write(reply);
      out.flush();
      synchronized (this) { afterReply(); }
    }
  }

  /** A meter answers after 33 bit times, its reply then takes 11 bits a byte on the line (at least 10 ms through the gateway). */
  private long replyDelay(int bytes) { return lineBaud == null ? 10 : (33 + 11L * bytes) * 1000 / Math.max(300, lineBaud.getAsInt()); }

  private static boolean readFully(InputStream in, byte[] b, int off, int len) throws IOException
  {
    for (int i = 0; i < len; i++) { int x = in.read(); if (x < 0) return false; b[off + i] = (byte)x; }
    return true;
  }

  private static int sum(byte[] f, int from, int to) { int s = 0; for (int i = from; i < to; i++) s += f[i] & 0xFF; return s & 0xFF; }

  /** The reply of the meters a frame reaches; null when none answers. */
  private byte[] answer(byte[] f)
  {
    boolean isLong = f[0] == 0x68;
    int csAt = f.length - 2;
    if (f[f.length - 1] != 0x16 || (f[csAt] & 0xFF) != sum(f, isLong ? 4 : 1, csAt)) return null;    // garbled: no reply
    int c = (isLong ? f[4] : f[1]) & 0xFF, a = (isLong ? f[5] : f[2]) & 0xFF;
    List<Meter> to = new ArrayList<>();
    for (Meter m : meters)
      if (atLineRate(m) && (a == 254 || a == 255 || (a == 253 ? m.selected : a == m.primary))) to.add(m);
    if (!isLong && c == 0x40)                                                          // SND_NKE
    {
      for (Meter m : to) { m.telegram = 0; if (a == 253) m.selected = false; }
      return ack(to, a);
    }
    if (!isLong && (c & 0xCF) == 0x4B)                                                 // REQ_UD2
    {
      if (to.size() != 1 || a == 255) return collide(to);
      return rspUd(to.get(0));
    }
    if (!isLong && (c & 0xCF) == 0x4A) return ack(to, a);                              // REQ_UD1: no alarm data
    if (!isLong && c == 0x49)                                                          // REQ_SKE
    {
      if (to.size() != 1) return collide(to);
      int pa = to.get(0).primary;
      return new byte[] { 0x10, 0x0B, (byte)pa, (byte)(0x0B + pa), 0x16 };
    }
    if (!isLong || (c & 0xCF) != 0x43) return null;                                    // SND_UD from here
    int ci = f[6] & 0xFF;
    if (ci == 0x52 && a == 253)                                                        // select
    {
      List<Meter> hit = new ArrayList<>();
      for (Meter m : meters) { m.selected = atLineRate(m) && matches(m, f); if (m.selected) hit.add(m); }
      return ack(hit, a);
    }
    if (ci == 0x51 && f.length >= 12 && f[7] == 0x01 && (f[8] & 0xFF) == 0x7A && to.size() == 1) to.get(0).primary = f[9] & 0xFF;
    else if (ci == 0x50) for (Meter m : to) m.telegram = 0;
    else if (ci >= 0xB8 && ci <= 0xBF) for (Meter m : to) pendingBaud.put(m, 300 << (ci - 0xB8));
    else if (ci != 0x51) return null;
    return ack(to, a);
  }

  /** A baud rate switch takes effect after its ack went out at the old rate. */
  private void afterReply()
  {
    for (Map.Entry<Meter, Integer> e : pendingBaud.entrySet()) e.getKey().baud = e.getValue();
    pendingBaud.clear();
  }

  private boolean atLineRate(Meter m) { return lineBaud == null || lineBaud.getAsInt() == m.baud; }

  private byte[] ack(List<Meter> to, int a)
  {
    if (to.isEmpty() || a == 255) return null;
    return to.size() == 1 ? new byte[] { (byte)0xE5 } : collide(to);
  }

  private byte[] collide(List<Meter> to)
  {
    if (to.isEmpty()) return null;
    collisions++;
    return new byte[] { collision };
  }

  /** Each BCD digit of the identification (F: any), then manufacturer, version and medium bytes (FF: any). */
  private static boolean matches(Meter m, byte[] f)
  {
    String want = String.format("%02X%02X%02X%02X", f[10], f[9], f[8], f[7]);
    for (int i = 0; i < 8; i++) if (want.charAt(i) != 'F' && want.charAt(i) != m.ident.charAt(i)) return false;
    int[] own = { manCode(m.manufacturer) & 0xFF, manCode(m.manufacturer) >> 8, m.version, m.medium };
    for (int i = 0; i < 4; i++) if ((f[11 + i] & 0xFF) != 0xFF && (f[11 + i] & 0xFF) != own[i]) return false;
    return true;
  }

  private static int manCode(String man) { return (man.charAt(0) - 64) << 10 | (man.charAt(1) - 64) << 5 | (man.charAt(2) - 64); }

  /** RSP_UD: the 12 byte header and the records of the meter's current telegram. */
  private byte[] rspUd(Meter m)
  {
    m.requests++;
    ByteArrayOutputStream d = new ByteArrayOutputStream();
    for (int i = 6; i >= 0; i -= 2) d.write(Integer.parseInt(m.ident.substring(i, i + 2), 16));
    int man = manCode(m.manufacturer);
    d.write(man); d.write(man >> 8); d.write(m.version); d.write(m.medium);
    d.write(m.access++); d.write(m.status); d.write(0); d.write(0);
    for (byte[] r : m.telegrams.get(m.telegram)) d.write(r, 0, r.length);
    boolean more = m.telegram + 1 < m.telegrams.size();
    if (more) d.write(0x1F);
    m.telegram = more ? m.telegram + 1 : 0;
    byte[] data = d.toByteArray();
    byte[] f = new byte[data.length + 9];
    f[0] = 0x68; f[1] = f[2] = (byte)(data.length + 3); f[3] = 0x68;
    f[4] = 0x08; f[5] = (byte)m.primary; f[6] = 0x72;
    System.arraycopy(data, 0, f, 7, data.length);
    f[f.length - 2] = (byte)sum(f, 4, f.length - 2);
    f[f.length - 1] = 0x16;
    return f;
  }

  public synchronized String show()
  {
    StringBuilder s = new StringBuilder("frames " + frames + ", collisions " + collisions + (server != null ? ", gateway connections " + connections : ""));
    for (Meter m : meters)
      s.append("\n  meter ").append(m.ident).append(' ').append(m.manufacturer).append(": primary ").append(m.primary).append(", ").append(m.baud)
       .append(" baud").append(m.selected ? ", selected" : "").append(", RSP_UD sent ").append(m.requests).append(", next telegram ").append(m.telegram + 1)
       .append(" of ").append(m.telegrams.size());
    return s.toString();
  }

  /**
   * mbusmeter LINE SETUP [NETWORK]: the meters on a serial line, answering at the network's port
   * rate | mbusmeter tcp PORT SETUP: a gateway on 127.0.0.1:PORT | mbusmeter show | mbusmeter stop
   * LINE|PORT | mbusmeter open NETWORK: starts a gateway network's comm below its licence check
   * (the check refuses here; the tries of the driver begin behind it).
   */
  public static void command(Station st, String[] a) throws Exception
  {
    switch (a[0])
    {
      case "show": for (Map.Entry<String, MbusMeter> e : RUNNING.entrySet()) st.print(e.getKey() + ": " + e.getValue().show()); return;
      case "stop": RUNNING.remove(a[1]).close(); st.print("meters on " + a[1] + " stopped"); return;
      case "open":
      {
        com.tridium.mbus.BAbstractMbusNetwork net = (com.tridium.mbus.BAbstractMbusNetwork)st.resolve(a[1]);
        try { net.getLicenseFeature(); st.print("licence granted"); }
        catch (Exception e) { st.print("licence refused: " + e + "; behind the licence check from here"); }
        net.startCommOn(c -> {});
        st.print(net.getName() + " comm " + (net.getComm().isCommStarted() ? "open" : "not open"));
        return;
      }
      case "tcp":
      {
        MbusMeter m = new MbusMeter();
        m.load(Files.readAllLines(Path.of(a[2])));
        m.startGateway(Integer.parseInt(a[1]));
        RUNNING.put(a[1], m);
        st.print("M-Bus gateway on 127.0.0.1:" + a[1] + ", meters " + m.idents());
        return;
      }
      default:
      {
        MbusMeter m = new MbusMeter();
        m.load(Files.readAllLines(Path.of(a[1])));
        IntSupplier rate = null;
        if (a.length > 2)
        {
          BSerialNetwork net = (BSerialNetwork)st.resolve(a[2]);
          rate = () -> net.getSerialPortConfig().getBaudRate().getRate();
        }
        String s = m.startSerial(a[0], rate);
        RUNNING.put(a[0], m);
        st.print("meters on " + a[0] + ".meter, " + m.idents() + "; the station's end is " + s);
      }
    }
  }

  private String idents() { List<String> l = new ArrayList<>(); for (Meter m : meters) l.add(m.ident + "@" + m.primary); return l.toString(); }

  static final Map<String, MbusMeter> RUNNING = new LinkedHashMap<>();
  private final List<Meter> meters = new ArrayList<>();
  private final Map<Meter, Integer> pendingBaud = new HashMap<>();
  private byte collision = (byte)0xA2;
  private IntSupplier lineBaud;
  private Process socat;
  private ServerSocket server;
  private volatile Socket client;
  private int frames, collisions, connections;
}
