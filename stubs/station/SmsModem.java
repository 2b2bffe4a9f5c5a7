// Stand-in for a GSM modem on a serial line (a pseudo-terminal pair made by socat), answering the
// AT commands of the SMS service's commands in text mode: AT, AT+CMGF=1, AT+CSQ (its signal
// quality), AT+CMGS="number" then the text after the "> " prompt up to Ctrl-Z (kept as sent),
// AT+CMGL="ALL" (the messages received, queued by "modem sms"), AT+CMGD=index. Anything else, or
// a text command before text mode, answers ERROR. Its state is in memory.
// Station commands: "modem LINE" (the modem on LINE.modem; the station's end LINE.station is set
// as the GPRS transport's device path, the property sms.gprsPort), "modem sms NUMBER TEXT",
// "modem signal RSSI", "modem show", "modem stop"; "smsopen SERVICE" (the service's tries behind
// its licence check); "link SOURCE SLOT TARGET SLOT"; "raisealarm UUID SOURCE TEXT".
package station;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.*;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.Slot;

public final class SmsModem implements Closeable
{
  /** Answers commands read from in on out, on a thread, until closed. */
  public void run(InputStream in, OutputStream out)
  {
    this.in = in;
    this.out = out;
    Thread t = new Thread(() -> { try { serve(); } catch (IOException e) { /* line closed */ } }, "SmsModem");
    t.setDaemon(true);
    t.start();
  }

  /** Makes the pseudo-terminal pair: the modem on LINE.modem; answers the station's end. */
  public String start(String line) throws IOException, InterruptedException
  {
    File m = new File(line + ".modem"), s = new File(line + ".station");
    m.delete(); s.delete();
    socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + m, "pty,raw,echo=0,link=" + s).redirectErrorStream(true).start();
    for (int i = 0; i < 100 && !(m.exists() && s.exists()); i++) Thread.sleep(50);
    if (!m.exists()) throw new IOException("socat made no pseudo-terminal pair at " + line);
    run(new FileInputStream(m), new FileOutputStream(m));
    return s.getPath();
  }

  public void close()
  {
    if (socat != null) socat.destroy();
    try { if (in != null) in.close(); } catch (IOException e) { /* closed */ }
  }

  /** A message arriving from NUMBER: stored until deleted. */
  public synchronized void receive(String number, String text) { inbox.put(++lastIndex, new String[] { number, text, "REC UNREAD" }); }

  public synchronized String show()
  {
    StringBuilder sb = new StringBuilder("modem: text mode " + textMode + ", rssi " + rssi);
    for (String[] s : sent) sb.append("\n  sent to ").append(s[0]).append(": ").append(s[1].replaceAll("\\p{Cntrl}", "?")).append(s[1].chars().anyMatch(c -> c < 0x20) ? " (GSM 7-bit codes shown ?: " + s[1].chars().filter(c -> c < 0x20).mapToObj(c -> String.format("%02x", c)).collect(java.util.stream.Collectors.joining(" ")) + ")" : "");
    for (Map.Entry<Integer, String[]> e : inbox.entrySet()) sb.append("\n  stored ").append(e.getKey()).append(" ").append(e.getValue()[2]).append(" from ").append(e.getValue()[0]).append(": ").append(e.getValue()[1]);
    return sb.toString();
  }

  private void serve() throws IOException
  {
    StringBuilder line = new StringBuilder();
    for (int c; (c = in.read()) >= 0;)
    {
      if (c == '\n') continue;
      if (c != '\r') { line.append((char)c); continue; }
      String cmd = line.toString().trim();
      line.setLength(0);
      if (cmd.isEmpty()) continue;
      String[] number = new String[1];
      String reply;
      synchronized (this) { reply = answer(cmd, number); }
      send(reply);
      if (number[0] != null) readText(number[0]);
    }
  }

  /** The text after the prompt, up to Ctrl-Z (ESC cancels). */
  private void readText(String number) throws IOException
  {
    ByteArrayOutputStream text = new ByteArrayOutputStream();
    for (int c; (c = in.read()) >= 0;)
    {
      if (c == 0x1B) { send("\r\nOK\r\n"); return; }
      if (c != 0x1A) { text.write(c); continue; }
      int ref;
      synchronized (this) { sent.add(new String[] { number, text.toString(StandardCharsets.ISO_8859_1) }); ref = sent.size(); }
      send("\r\n+CMGS: " + ref + "\r\n\r\nOK\r\n");
      return;
    }
  }

  private String answer(String cmd, String[] number)
  {
    String u = cmd.toUpperCase();
    if (u.equals("AT")) return OK;
    if (u.equals("AT+CMGF=1")) { textMode = true; return OK; }
    if (u.equals("AT+CSQ")) return "\r\n+CSQ: " + rssi + ",0\r\n" + OK;
    if (!textMode) return ERROR;
    if (u.startsWith("AT+CMGS=\"") && u.endsWith("\"")) { number[0] = cmd.substring(9, cmd.length() - 1); return "\r\n> "; }
    if (u.equals("AT+CMGL=\"ALL\""))
    {
      StringBuilder sb = new StringBuilder();
      for (Map.Entry<Integer, String[]> e : inbox.entrySet())
      {
        String[] m = e.getValue();
        sb.append("\r\n+CMGL: ").append(e.getKey()).append(",\"").append(m[2]).append("\",\"").append(m[0]).append("\",,\"26/12/12,20:00:00+00\"\r\n").append(m[1]);
        m[2] = "REC READ";
      }
      return sb.append(inbox.isEmpty() ? "" : "\r\n").append(OK).toString();
    }
    if (u.startsWith("AT+CMGD="))
      try { return inbox.remove(Integer.parseInt(cmd.substring(8).trim())) != null ? OK : ERROR; }
      catch (NumberFormatException e) { return ERROR; }
    return ERROR;
  }

  private void send(String s) throws IOException
  {
    out.write(s.getBytes(StandardCharsets.ISO_8859_1));
    out.flush();
  }

  // ---- station commands

  /** modem LINE | modem sms NUMBER TEXT | modem signal RSSI | modem show | modem stop */
  public static void command(Station st, String[] a) throws Exception
  {
    switch (a[0])
    {
      case "sms": current.receive(a[1], Station.join(a, 2)); st.print("modem received from " + a[1]); break;
      case "signal": synchronized (current) { current.rssi = Integer.parseInt(a[1]); } break;
      case "show": st.print(current.show()); break;
      case "stop": current.close(); st.print("modem stopped"); break;
      default:
        current = new SmsModem();
        String s = current.start(a[0]);
        System.setProperty("sms.gprsPort", s);
        st.print("modem on " + a[0] + ".modem; the station's end " + s + " (sms.gprsPort)");
    }
  }

  /**
   * smsopen SERVICE: the service's licence check (refused), then the service as a granted check
   * leaves it (not in fatal fault) and its transport's port reopened: the tries run behind the check.
   */
  public static void open(Station st, String[] a) throws Exception
  {
    BAbstractService s = (BAbstractService)st.resolve(a[0]);
    try { ((javax.baja.license.Feature)s.getClass().getMethod("getLicenseFeature").invoke(s)).check(); st.print("licence granted"); }
    catch (Exception e) { st.print("licence refused: " + (e.getCause() == null ? e : e.getCause()) + "; behind the licence check from here"); }
    Field f = BAbstractService.class.getDeclaredField("fatalFault");
    f.setAccessible(true);
    f.setBoolean(s, false);
    s.configOk();
    BComponent transport = (BComponent)s.get("transport");
    transport.getClass().getMethod("reopenPort").invoke(transport);
    st.print(a[0] + " status " + s.getStatus() + ", transport comms active " + transport.getClass().getMethod("isCommsActive").invoke(transport));
  }

  /** link SOURCE SLOT TARGET SLOT: a topic or property of the source reaches the target's slot. */
  public static void link(Station st, String[] a)
  {
    BComponent src = (BComponent)st.resolve(a[0]), target = (BComponent)st.resolve(a[2]);
    Slot from = src.getSlot(a[1]), to = target.getSlot(a[3]);
    target.linkTo(src, from, to);
    st.print("linked " + a[0] + "." + a[1] + " -> " + a[2] + "." + a[3]);
  }

  /**
   * raisealarm UUID SOURCE TEXT: an alarm of that uuid from SOURCE (alarm data sourceName, msgText)
   * in the default alarm class, routed by the alarm service to the class's recipients.
   */
  public static void raise(Station st, String[] a)
  {
    javax.baja.alarm.BAlarmRecord r = new javax.baja.alarm.BAlarmRecord();
    r.setUuid(a[0]);
    r.setTimestamp(javax.baja.sys.BAbsTime.now());
    r.setSourceState(javax.baja.alarm.BSourceState.offnormal);
    r.setAckState(javax.baja.alarm.BAckState.unacked);
    r.setAlarmData(javax.baja.sys.BFacets.make("sourceName", javax.baja.sys.BString.make(a[1]), "msgText", javax.baja.sys.BString.make(Station.join(a, 2))));
    javax.baja.alarm.BAlarmService.get().routeAlarm(r);
    st.print("alarm " + a[0] + " routed (" + r.getAlarmClass() + ")");
  }

  private static final String OK = "\r\nOK\r\n", ERROR = "\r\nERROR\r\n";
  static SmsModem current;
  private final List<String[]> sent = new ArrayList<>();
  private final Map<Integer, String[]> inbox = new TreeMap<>();
  private int lastIndex, rssi = 20;
  private boolean textMode;
  private InputStream in;
  private OutputStream out;
  private Process socat;
}
