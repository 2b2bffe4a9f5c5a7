// Stand-in for the framework's station program: boots the type registry and a station (with its
// alarm, history and job services), then runs typed commands from a script file or stdin.
// Each part of the project joins by shipping its registration and lexicon files; a host part
// (workbench, web) adds its commands with register(...).
package station;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.JobLogItem;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.util.BFolder;

public final class Station
{
  /** A typed command: the words after the command's name. */
  public interface Command { void run(Station st, String[] args) throws Exception; }

  private static final Map<String, Command> COMMANDS = new LinkedHashMap<>();
  public static void register(String name, Command c) { COMMANDS.put(name, c); }

  static
  {
    register("add", (st, a) -> st.add(a[0], a[1], a[2]));
    register("set", (st, a) -> st.setText(a[0], a[1], join(a, 2)));
    register("invoke", (st, a) -> st.print("=> " + st.invoke(a[0], a[1], a.length > 2 ? join(a, 2) : null)));
    register("start", (st, a) -> st.start());
    register("wait", (st, a) -> Thread.sleep(Long.parseLong(a[0])));
    register("print", (st, a) -> st.printProperties(st.resolve(a.length == 0 ? "/" : a[0]), "  "));
    register("tree", (st, a) -> st.printTree((BComponent)st.resolve(a.length == 0 ? "/" : a[0]), ""));
    register("alarms", (st, a) -> st.printAlarms());
    register("histories", (st, a) -> st.printHistories());
    register("jobs", (st, a) -> st.printJobs());
    register("joblog", (st, a) -> st.printJobLog((BJob)st.resolve(a[0])));
    register("stop", (st, a) -> st.stop());
    register("echo", (st, a) -> st.print(join(a, 0)));
    register("daemon", (st, a) -> st.daemon(a[0]));
    register("host", (st, a) -> st.host(a[0], a[1]));
    register("platformsave", (st, a) -> ((com.tridium.platform.BPlatformService)st.resolve(a[0])).savePlatformServiceProperties());
    register("jsagents", JsAgents::run);
    register("panel", AaPhpPanel::command);
    register("serialopen", SerialLine::open);
    register("mbusmeter", MbusMeter::command);
    register("modem", SmsModem::command);
    register("smsopen", SmsModem::open);
    register("link", SmsModem::link);
    register("raisealarm", SmsModem::raise);
    register("ccnbus", CcnBus::command);
    register("ccnopen", CcnBus::open);
    register("tlsconsole", TlsConsole::command);
    register("ackalarm", (st, a) -> st.ackAlarm(Integer.parseInt(a[0])));
    register("view", Workbench::view);
    register("fe", Workbench::fieldEditor);
    register("enter", Workbench::enter);
    register("save", Workbench::save);
    register("widgets", Workbench::widgets);
    register("commands", Workbench::commands);
    register("command", Workbench::command);
    register("select", Workbench::select);
    register("answer", Workbench::answer);
    register("menu", Workbench::menu);
    register("export", Workbench::export);
    register("rpc", Workbench::rpc);
    register("pathbar", Workbench::pathbar);
    register("bql", Bql.COMMAND);
    register("help", Help::command);
    register("wifi", PlatformSession::wifi);
    register("platform", PlatformSession::platform);
    register("rdbstart", Rdb::start);
    register("sql", Rdb::sql);
    register("idp", SamlIdp::command);
    register("mqttbroker", MqttBroker::command);
    register("mqttopen", MqttBroker::open);
    register("dashboard", MqttBroker::dashboard);
    register("ncloud", NcCloud::command);
    register("portal", LicensePortal::command);
    register("remote", RemoteStation::command);
    register("upgrade", DriverUpgrade::command);
    register("provision", Provisioning::command);
    register("http", Http::command);
    register("gauth", GAuth::command);
    register("camera", Video::camera);
    register("wblogin", Video::login);
    register("player", Video::player);
    register("mouse", Video::mouse);
    register("drag", Video::drag);
    register("alarm", Video::alarm);
    register("maxpro", Maxpro::command);
    register("cloud", CloudHub::command);
    register("sidebar", Search::sideBar);
    register("quicksearch", Search::quickSearch);
  }

  public Station(PrintStream out)
  {
    this.out = out;
    station = new BStation();
    Sys.setStation(station);
    BFolder services = new javax.baja.util.BServiceContainer();
    station.add("Services", services);
    services.add("AlarmService", new BAlarmService());
    services.add("HistoryService", new BHistoryService());
    services.add("JobService", new BJobService());
    layStationHome();
  }

  /** A new station is made from the station template (the class-path folder stationTemplate): its files that the station home lacks are copied in. */
  static void layStationHome()
  {
    try
    {
      java.net.URL template = Station.class.getResource("/stationTemplate");
      if (template == null) return;
      java.nio.file.Path from = java.nio.file.Path.of(template.toURI()), to = Sys.getStationHome().toPath();
      try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(from))
      {
        for (java.nio.file.Path f : (Iterable<java.nio.file.Path>)files.filter(java.nio.file.Files::isRegularFile)::iterator)
        {
          java.nio.file.Path dest = to.resolve(from.relativize(f).toString());
          if (java.nio.file.Files.exists(dest)) continue;
          java.nio.file.Files.createDirectories(dest.getParent());
          java.nio.file.Files.copy(f, dest);
        }
      }
    }
    catch (Exception e) { Sys.log.error("Cannot lay the station home from its template", e); }
  }

  public BStation getStation() { return station; }
  public PrintStream out() { return out; }
  public void print(String s) { out.println(s); }

  /** Runs each line: "command arg ...". Blank lines and lines starting with # are skipped. */
  public void run(Reader script) throws Exception
  {
    BufferedReader in = new BufferedReader(script);
    for (String line; (line = in.readLine()) != null;) exec(line);
  }

  public void exec(String line) throws Exception
  {
    line = line.trim();
    if (line.isEmpty() || line.startsWith("#")) return;
    String[] words = split(line);
    Command c = COMMANDS.get(words[0]);
    if (c == null) { print("unknown command: " + words[0] + " (commands: " + String.join(", ", COMMANDS.keySet()) + ")"); return; }
    String[] args = new String[words.length - 1];
    System.arraycopy(words, 1, args, 0, args.length);
    print("> " + line);
    try { c.run(this, args); }
    catch (Exception e) { print("error: " + e); javax.baja.ui.BDialog.clearAnswers(); }
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  /** add PARENT NAME module:Type */
  public BComponent add(String parentPath, String name, String typeSpec)
  {
    BComponent parent = (BComponent)resolve(parentPath);
    BValue v = (BValue)Sys.getType(typeSpec).getInstance();
    parent.add(name, v);
    if (v instanceof javax.baja.sys.BAbstractService && station.isRunning())
      com.tridium.sys.Nre.getServiceManager().fire(com.tridium.sys.service.BServiceEvent.SERVICE_ADDED, (javax.baja.sys.BAbstractService)v);
    if (!(v instanceof BComponent)) { print("added " + parent.getSlotPath() + "/" + name + " = " + show(v)); return null; }
    BComponent c = (BComponent)v;
    print("added " + c.getSlotPath() + " (" + c.getType() + ")");
    return c;
  }

  /** set PATH PROPERTY TEXT: the property's value decoded from text. */
  public void setText(String path, String propName, String text) throws Exception
  {
    BComplex target = (BComplex)resolve(path);
    Property p = target.getProperty(propName);
    if (p == null) throw new IllegalArgumentException("No property " + propName + " on " + target.getType());
    BValue v = decode(target.get(p), text);
    target.set(p, v);
    print(path + "." + propName + " = " + show(target.get(p)));
  }

  /** invoke PATH ACTION [TEXT]: the argument decoded from text into the action's parameter type. */
  public BValue invoke(String path, String actionName, String text) throws Exception
  {
    BComponent target = (BComponent)resolve(path);
    Action a = target.getAction(actionName);
    if (a == null && target.get(actionName) instanceof javax.baja.sys.BAction)
    {
      javax.baja.sys.BAction pa = (javax.baja.sys.BAction)target.get(actionName);
      return pa.invoke(target, text == null || pa.getParameterDefault() == null ? null : decode(pa.getParameterDefault(), text));
    }
    if (a == null) throw new IllegalArgumentException("No action " + actionName + " on " + target.getType());
    BValue arg = text == null || a.getParameterDefault() == null ? null : decode(a.getParameterDefault(), text);
    return target.invoke(a, arg, null);
  }

  public void start() throws Exception
  {
    station.start();
    for (BComponent s : services(station)) if (!((javax.baja.sys.BAbstractService)s).completesStarted()) ((javax.baja.sys.BAbstractService)s).serviceStarted();
    Sys.setSteadyState(true);
    steady(station);
    print("station started");
  }

  public void stop()
  {
    for (BComponent s : services(station))
      try { ((javax.baja.sys.BAbstractService)s).serviceStopped(); } catch (Exception e) { print("error: " + e); }
    station.stop();
    Sys.setSteadyState(false);
    print("station stopped");
  }

  private void steady(BComponent c) throws Exception
  {
    c.atSteadyState();
    for (BComponent k : c.getChildComponents()) steady(k);
  }

  private static List<BComponent> services(BComponent c)
  {
    List<BComponent> out = new ArrayList<>();
    if (c instanceof javax.baja.sys.BAbstractService) out.add(c);
    for (BComponent k : c.getChildComponents()) out.addAll(services(k));
    return out;
  }

  /** A slot path from the station ("/Services/X/y"), through components and struct properties. */
  public BObject resolve(String path)
  {
    BObject cur = station;
    for (String n : new SlotPath(path.startsWith("/") ? path : "/" + path).getNames())
    {
      BValue v = ((BComplex)cur).get(n);
      if (v == null) throw new IllegalArgumentException("No slot " + n + " in " + path);
      cur = v;
    }
    return cur;
  }

  /** Text into a value of the current value's type: simples decode; complexes take "prop=text;prop=text". */
  public static BValue decode(BValue current, String text) throws Exception
  {
    if (current instanceof javax.baja.sys.BString) return javax.baja.sys.BString.make(text.replace("\\r", "\r").replace("\\n", "\n"));
    if (current instanceof BSimple) return (BValue)((BSimple)current).decodeFromString(text);
    if (current instanceof BComponent && text.matches("\\w+:\\w+")) return (BValue)javax.baja.sys.Sys.getType(text).getInstance(); // a new component of that type
    BComplex copy = (BComplex)current.newCopy();
    int depth = 0, from = 0;
    for (int i = 0; i <= text.length(); i++)
    {
      char c = i < text.length() ? text.charAt(i) : ';';
      if (c == '{') depth++;
      else if (c == '}') depth--;
      if (c != ';' || depth > 0) continue;
      String pair = text.substring(from, i);
      from = i + 1;
      int eq = pair.indexOf('=');
      if (eq < 0) continue;
      String value = pair.substring(eq + 1).trim();
      if (value.startsWith("{") && value.endsWith("}")) value = value.substring(1, value.length() - 1);
      Property p = copy.getProperty(pair.substring(0, eq).trim());
      if (p == null && copy instanceof BComponent && value.contains(":")) // a new dynamic slot (a vector's entry): "module:Type text"
      {
        String[] tv = value.split(" ", 2);
        ((BComponent)copy).add(pair.substring(0, eq).trim(), decode((BValue)javax.baja.sys.Sys.getType(tv[0]).getInstance(), tv.length > 1 ? tv[1] : ""));
        continue;
      }
      if (p == null) throw new IllegalArgumentException("No field " + pair.substring(0, eq).trim() + " in " + copy.getType());
      copy.set(p, decode(copy.get(p), value));
    }
    return copy;
  }

  public static String show(BObject v)
  {
    if (v == null) return "null";
    if (v instanceof BSimple) return v.toString();
    return "{" + v.getType() + "}";
  }

  public void printProperties(BObject obj, String indent)
  {
    if (indent.equals("  ")) print(obj instanceof BComplex && ((BComplex)obj).getSlotPath() != null ? ((BComplex)obj).getSlotPath() + " (" + obj.getType() + ")" : String.valueOf(obj));
    if (!(obj instanceof BComplex)) return;
    BComplex c = (BComplex)obj;
    for (Property p : c.getPropertiesArray())
    {
      BValue v = c.get(p);
      if (v instanceof BComponent) { print(indent + p.getName() + " = " + show(v)); continue; }
      print(indent + p.getName() + " = " + show(v));
      if (v instanceof BComplex) printProperties(v, indent + "  ");
    }
  }

  /** daemon PORT|stop: starts (0 = any free port) or stops the platform daemon stand-in on loopback. */
  public void daemon(String arg) throws Exception
  {
    if (daemon != null) { daemon.close(); daemon = null; print("daemon stopped"); }
    if (arg.equals("stop")) return;
    daemon = new PlatformDaemon(Integer.parseInt(arg));
    print("daemon listening on loopback port " + daemon.getPort());
  }
  private PlatformDaemon daemon;

  /** host MODEL OS: the platform answers as the controller MODEL running OS (qnx, linux, ...). */
  public void host(String model, String os)
  {
    com.tridium.nre.platform.PlatformUtil.setHost(model, com.tridium.nre.platform.OperatingSystemEnum.valueOf(os));
    print("host " + com.tridium.sys.Nre.getHostModel() + " on " + com.tridium.nre.platform.OperatingSystemEnum.getOS());
  }

  public void printTree(BComponent c, String indent)
  {
    print(indent + (c.getName() == null ? "/" : c.getName()) + " (" + c.getType() + ")" + (c.isRunning() ? "" : " [stopped]"));
    for (BComponent k : c.getChildComponents()) printTree(k, indent + "  ");
  }

  /** Acks the alarm of that number (as printed by alarms) through its source, as an alarm console does. */
  public void ackAlarm(int n) throws Exception
  {
    javax.baja.alarm.BAlarmRecord r = javax.baja.alarm.BAlarmService.get().getRecords()[n];
    BObject src = r.getSource().get(0).get();
    javax.baja.sys.BBoolean done = ((javax.baja.alarm.BIAlarmSource)src).ackAlarm(r);
    if (done.getBoolean()) javax.baja.alarm.BAlarmService.get().ack(r.getUuid(), "console");
    print("=> " + done);
  }

  public void printAlarms()
  {
    for (BAlarmRecord r : BAlarmService.get().getRecords())
      print("alarm " + r.getUuid() + " " + r.getSource().encodeToString() + " " + r.getSourceState().getTag() + " " + r.getAckState().getTag() + " " + r.getAlarmData().encodeToString());
  }

  public void printHistories()
  {
    for (BIHistory h : ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase().getHistories())
    {
      BHistoryRecord[] recs = h.getRecords();
      print("history " + h.getId() + " records=" + recs.length);
      for (BHistoryRecord r : recs) printProperties(r, "    ");
    }
  }

  public void printJobs()
  {
    for (BJob j : ((BJobService)Sys.getService(BJobService.TYPE)).getJobs())
      print("job " + j.getSlotPath() + " " + j.getType() + " " + j.getJobState().getTag() + " " + j.getProgress() + "%");
  }

  public void printJobLog(BJob job)
  {
    for (JobLogItem i : job.log().getItems()) print("  " + i);
  }

  static String join(String[] a, int from)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = from; i < a.length; i++) sb.append(i > from ? " " : "").append(a[i]);
    return sb.toString();
  }

  /** Splits on spaces; "double quotes" keep spaces in one word. */
  private static String[] split(String line)
  {
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    boolean quoted = false, any = false;
    for (char ch : line.toCharArray())
    {
      if (ch == '"') { quoted = !quoted; any = true; }
      else if (ch == ' ' && !quoted) { if (any) out.add(cur.toString()); cur.setLength(0); any = false; }
      else { cur.append(ch); any = true; }
    }
    if (any) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  public static void main(String[] args) throws Exception
  {
    Station st = new Station(System.out);
    try (Reader in = args.length > 0 && !args[0].isEmpty() ? new FileReader(args[0]) : new InputStreamReader(System.in))
    {
      st.run(in);
    }
    System.exit(0);
  }

  private final PrintStream out;
  private final BStation station;
}
