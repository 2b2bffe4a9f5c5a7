// Stand-in for the AaPhp ("Star") field panel: a device on a serial line answering the panel
// protocol as the driver's message classes write it. Requests are ';' + unit + 2-char command +
// body + 4 hex CRC-16 (low byte first) + CR; ';?' alone asks who is on the line. Replies start
// with '=' (ok), '?' (error class, number, text) or '*' (no more message texts) and end with CR.
// It keeps state: attribute values written, files written, message texts read and transactions
// acked, the time it was set to and its terminal screen. The line is the far end of a
// pseudo-terminal pair made by socat (start), or any stream pair (run).
package station;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

public final class AaPhpPanel implements Closeable
{
  /** A unit's attribute lists (by channel, point or object name), messages, files and terminal. */
  public static final class Unit
  {
    final char id;
    final Map<String, LinkedHashMap<String, long[]>> attrs = new LinkedHashMap<>(); // key -> attr -> {encoding, raw}
    final Deque<String> messages = new ArrayDeque<>();
    final Set<Integer> unacked = new LinkedHashSet<>(), acked = new LinkedHashSet<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> screens = new LinkedHashMap<>();
    final Map<Character, String> open = new HashMap<>();
    final Map<Character, ByteArrayOutputStream> writing = new HashMap<>();
    String time = "";
    boolean terminal;
    final StringBuilder screenOut = new StringBuilder(), line = new StringBuilder();
    Unit(char id) { this.id = id; }
  }

  public AaPhpPanel() {}

  /** Reads a setup: lines "unit N", "attr N KEY AT ENC RAW", "message N TEXT", "file N NAME TEXT", "screen N CMD TEXT" (hex ENC and RAW; \n in texts). */
  public void load(List<String> lines)
  {
    for (String l : lines)
    {
      l = l.trim();
      if (l.isEmpty() || l.startsWith("#")) continue;
      String[] w = l.split("\\s+", 3);
      Unit u = unit(Integer.parseInt(w[1]));
      String rest = w.length > 2 ? w[2] : "";
      switch (w[0])
      {
        case "unit": break;
        case "attr":
          String[] a = rest.split("\\s+");
          u.attrs.computeIfAbsent(a[0], k -> new LinkedHashMap<>()).put(a[1], new long[] { Long.parseLong(a[2], 16), Long.parseLong(a[3], 16) });
          break;
        case "message": u.messages.add(rest.replace("\\n", "\n")); break;
        case "file": { String[] f = rest.split("\\s+", 2); u.files.put(f[0], (f.length > 1 ? f[1] : "").replace("\\n", "\n").getBytes(StandardCharsets.ISO_8859_1)); break; }
        case "screen": { String[] f = rest.split("\\s+", 2); u.screens.put(f[0], f.length > 1 ? f[1].replace("\\n", "\r\n") : ""); break; }
        default: throw new IllegalArgumentException("panel setup: " + l);
      }
    }
  }

  public synchronized Unit unit(int n) { char c = (char)(n < 10 ? '0' + n : 'A' + n - 10); return units.computeIfAbsent(c, Unit::new); }

  /** Answers requests read from in on out, on a thread, until closed. */
  public void run(InputStream in, OutputStream out)
  {
    this.in = in;
    this.out = out;
    Thread t = new Thread(() ->
    {
      try { serve(); } catch (IOException e) { /* line closed */ }
    }, "AaPhpPanel");
    t.setDaemon(true);
    t.start();
  }

  /** Makes a pseudo-terminal pair with socat: the panel runs on LINE.panel, the station opens LINE.station. */
  public String start(String line) throws IOException, InterruptedException
  {
    File p = new File(line + ".panel"), s = new File(line + ".station");
    p.delete(); s.delete();
    socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + p, "pty,raw,echo=0,link=" + s).redirectErrorStream(true).start();
    Runtime.getRuntime().addShutdownHook(new Thread(socat::destroy));   // a script ending without "panel stop"
    for (int i = 0; i < 100 && !(p.exists() && s.exists()); i++) Thread.sleep(50);
    if (!p.exists()) throw new IOException("socat made no pseudo-terminal pair at " + line);
    run(new FileInputStream(p), new FileOutputStream(p));
    return s.getPath();
  }

  public void close()
  {
    if (socat != null) socat.destroy();
    try { if (in != null) in.close(); } catch (IOException e) { /* closed */ }
  }

  private void serve() throws IOException
  {
    while (true)
    {
      int c = in.read();
      if (c < 0) return;
      if (c != ';') continue;
      int u = in.read();
      if (u == '?') { whoAreYou(); continue; }
      StringBuilder f = new StringBuilder(";").append((char)u);
      for (int b; (b = in.read()) != '\r';) { if (b < 0) return; f.append((char)b); }
      String frame = f.toString();
      Unit unit;
      synchronized (this) { unit = units.get((char)u); }
      if (unit == null || frame.length() < 8 || !crcOk(frame)) continue; // not for a unit here, or garbled: no reply
      String reply;
      synchronized (this) { reply = answer(unit, frame.substring(2, 4), frame.substring(4, frame.length() - 4)); }
      if (reply != null) send(reply);
    }
  }

  /** Only a panel alone on the line can answer the broadcast without a collision. */
  private void whoAreYou() throws IOException
  {
    synchronized (this) { if (units.size() != 1) return; }
    out.write(new byte[] { (byte)units.keySet().iterator().next().charValue(), '\r' });
    out.flush();
  }

  private String answer(Unit u, String cmd, String body)
  {
    String ok = "=" + u.id;
    switch (cmd)
    {
      case "0F": return ok;                                  // say hello
      case "0C": u.time = body; return ok;                   // time sync HHMMSS DD MM YY (hex date)
      case "00": case "02": return read(u, body, false);     // read attribute (channel, point or object)
      case "06": case "07": return read(u, body, true);      // read next attribute
      case "01": case "03":                                  // write attribute
      {
        String key = body.substring(0, body.length() - 10).trim(), at = body.substring(body.length() - 10, body.length() - 8);
        long[] v = u.attrs.getOrDefault(key, new LinkedHashMap<>()).get(at);
        if (v == null) return error("02", "03", "BadChannel");
        v[1] = hex32(body.substring(body.length() - 8));
        return ok;
      }
      case "0B":                                             // next message text
      {
        String m = u.messages.poll();
        if (m == null) return "*" + u.id;
        if (!m.isEmpty() && Character.isDigit(m.charAt(0))) u.unacked.add(Integer.parseInt(m.substring(0, 5)));
        return ok + m;
      }
      case "05":                                             // ack transaction
      {
        int id = hex16(body);
        if (!u.unacked.remove(id)) return error("05", "01", "NoSuchTransaction");
        u.acked.add(id);
        return ok;
      }
      case "10": return openFile(u, body);
      case "08":                                             // read record
      {
        byte[] d = u.files.get(u.open.get(body.charAt(4)));
        int rec = hex16(body.substring(0, 4));
        if (d == null) return error("04", "02", "NotOpen");
        if (rec * 128 >= d.length) return error("04", "00", "EndOfFile");
        StringBuilder sb = new StringBuilder("=");
        for (int i = rec * 128; i < Math.min(d.length, rec * 128 + 128); i++) sb.append(String.format("%02X", d[i] & 0xff));
        return sb.toString();
      }
      case "09":                                             // write record
      {
        ByteArrayOutputStream w = u.writing.get(body.charAt(4));
        if (w == null) return error("04", "02", "NotOpen");
        if (w.size() != hex16(body.substring(0, 4)) * 128) return error("04", "03", "RecordOutOfOrder");
        for (int i = 5; i + 1 < body.length(); i += 2) w.write(Integer.parseInt(body.substring(i, i + 2), 16));
        return ok;
      }
      case "11":                                             // close file
      {
        String name = u.open.remove(body.charAt(0));
        if (name == null) return error("04", "02", "NotOpen");
        ByteArrayOutputStream w = u.writing.remove(body.charAt(0));
        if (w != null) u.files.put(name, w.toByteArray());
        return ok;
      }
      case "16": u.terminal = true; u.screenOut.append("STAR UNIT ").append(u.id).append("\r\n> "); return ok;
      case "17": u.terminal = false; return ok;
      case "0E":                                             // terminal: keystrokes in, screen out
      {
        if (!u.terminal) return error("06", "01", "TerminalNotOpen");
        keys(u, unescape(body));
        String s = u.screenOut.toString();
        u.screenOut.setLength(0);
        return ok + escape(s);
      }
      default: return error("01", "01", "UnknownCommand");
    }
  }

  private String read(Unit u, String body, boolean next)
  {
    String key = body.substring(0, body.length() - 2).trim(), at = body.substring(body.length() - 2);
    if (body.startsWith("'")) { key = body.substring(1, body.length() - 1); at = "  "; }
    LinkedHashMap<String, long[]> list = u.attrs.get(key);
    if (list == null)
    {
      if (key.length() == 8 && u.attrs.keySet().stream().noneMatch(k -> k.startsWith(body.substring(0, 2)))) return error("02", "01", "SubunitNotInMap");
      if (key.length() == 8 && u.attrs.keySet().stream().noneMatch(k -> k.length() == 8 && k.startsWith(body.substring(0, 2)) && k.substring(4, 6).equals(body.substring(4, 6)))) return error("02", "02", "NoCard");
      return error("02", "03", "BadChannel");
    }
    List<String> names = new ArrayList<>(list.keySet());
    int i = at.trim().isEmpty() ? 0 : names.indexOf(at);
    if (i < 0) return error("02", "04", "BadAttribute");
    if (next) i = (i + 1) % names.size();
    long[] v = list.get(names.get(i));
    return "=" + names.get(i) + String.format("%02X", v[0]) + hex32(v[1]);
  }

  private String openFile(Unit u, String body)
  {
    int q = body.indexOf('\'', 1);
    String name = body.startsWith("'") ? body.substring(1, q) : body.charAt(0) + ":" + body.substring(1, 9).trim() + "." + body.substring(9, 12).trim();
    int at = body.startsWith("'") ? q + 1 : 12;
    char n = body.charAt(at);
    int minSize = hex16(body.substring(at + 1, at + 5));
    if (minSize > 0) u.writing.put(n, new ByteArrayOutputStream());
    else if (!u.files.containsKey(name)) return error("04", "01", "FileNotFound");
    u.open.put(n, name);
    byte[] d = u.files.getOrDefault(name, new byte[0]);
    return "=" + n + hex16((d.length + 127) / 128);
  }

  private void keys(Unit u, String keys)
  {
    for (char c : keys.toCharArray())
    {
      if (c != '\r') { u.line.append(c); u.screenOut.append(c); continue; }
      String cmd = u.line.toString().trim().toUpperCase();
      u.line.setLength(0);
      String o = u.screens.get(cmd);
      u.screenOut.append("\r\n").append(o != null ? o : cmd.isEmpty() ? "" : "? " + cmd).append(cmd.isEmpty() ? "> " : "\r\n> ");
    }
  }

  /** What the panel holds now: time set, attribute values, files, message texts left, transactions acked. */
  public synchronized String show()
  {
    StringBuilder sb = new StringBuilder();
    for (Unit u : units.values())
    {
      sb.append("unit ").append(u.id).append(" time ").append(u.time.isEmpty() ? "(not set)" : u.time).append('\n');
      u.attrs.forEach((k, m) -> m.forEach((a, v) -> sb.append("  ").append(k).append(' ').append(a).append(String.format(" enc %02X raw %08X%n", v[0], v[1]))));
      u.files.forEach((k, d) -> sb.append("  file ").append(k).append(" (").append(d.length).append(" bytes): ").append(new String(d, StandardCharsets.ISO_8859_1).replace("\n", "\\n")).append('\n'));
      sb.append("  messages left ").append(u.messages.size()).append(", transactions unacked ").append(u.unacked).append(", acked ").append(u.acked).append('\n');
    }
    return sb.toString();
  }

  // ---- framing

  private void send(String s) throws IOException
  {
    byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
    String frame = s.startsWith("*") ? s : s + crcHex(b);
    out.write((frame + "\r").getBytes(StandardCharsets.ISO_8859_1));
    out.flush();
  }

  private static String error(String cls, String num, String text) { return "?" + cls + num + text; }

  /** CRC-16 (polynomial 0xA001 reflected, start 0), written low byte first. */
  static String crcHex(byte[] b)
  {
    int crc = 0;
    for (byte x : b)
    {
      crc ^= x & 0xff;
      for (int i = 0; i < 8; i++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
    }
    return String.format("%02X%02X", crc & 0xff, crc >> 8);
  }

  private static boolean crcOk(String frame)
  {
    return crcHex(frame.substring(0, frame.length() - 4).getBytes(StandardCharsets.ISO_8859_1)).equalsIgnoreCase(frame.substring(frame.length() - 4));
  }

  private static String hex16(int v) { return String.format("%02X%02X", v & 0xff, (v >> 8) & 0xff); }
  private static int hex16(String s) { return Integer.parseInt(s.substring(0, 2), 16) | Integer.parseInt(s.substring(2, 4), 16) << 8; }
  private static String hex32(long v) { return String.format("%02X%02X%02X%02X", v & 0xff, (v >> 8) & 0xff, (v >> 16) & 0xff, (v >> 24) & 0xff); }
  private static long hex32(String s) { return (long)hex16(s.substring(0, 4)) | (long)hex16(s.substring(4, 8)) << 16; }

  private static String unescape(String s)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
      if (s.charAt(i) == 0x1B) { sb.append((char)Integer.parseInt(s.substring(i + 1, i + 3), 16)); i += 2; }
      else sb.append(s.charAt(i));
    return sb.toString();
  }

  private static String escape(String s)
  {
    StringBuilder sb = new StringBuilder();
    for (char c : s.toCharArray())
      if (c < 0x20 || c == ';' || c == 0x7F) sb.append((char)0x1B).append(String.format("%02X", (int)c));
      else sb.append(c);
    return sb.toString();
  }

  // ---- station commands

  /** panel LINE SETUP | panel show | panel message N TEXT | panel stop */
  public static void command(Station st, String[] a) throws Exception
  {
    switch (a[0])
    {
      case "show": st.print(current.show()); break;
      case "message": synchronized (current) { current.unit(Integer.parseInt(a[1])).messages.add(Station.join(a, 2)); } break;
      case "stop": current.close(); st.print("panel stopped"); break;
      default:
        current = new AaPhpPanel();
        current.load(Files.readAllLines(Path.of(a[1])));
        String s = current.start(a[0]);
        st.print("panel on " + a[0] + ".panel, units " + current.units.keySet() + "; the station's end is " + s);
    }
  }

  static AaPhpPanel current;
  private final Map<Character, Unit> units = new LinkedHashMap<>();
  private InputStream in;
  private OutputStream out;
  private Process socat;
}
