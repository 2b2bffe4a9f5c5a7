// Stand-in for the network video recorder the maxpro driver talks to (a device): its REST/JSON API
// under /UVISOM/ISOM/ on a loopback HTTP server (JDK HttpServer), Basic auth checked on every
// request, and an RTSP server for its live streams (interleaved over TCP). Its recorder, cameras,
// camera states and queued events come from a setup file; it keeps in memory the PTZ, preset,
// recording and stream commands it took, and the event streams it opened.
package station;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONObject;

public final class MaxproRecorder
{
  /**
   * Setup lines: user NAME PASSWORD | recorder TYPE ID NAME | camera ID NAME | videoLoss ID true|false |
   * event TIME CAMERA DESCRIPTION (TIME as 2026-12-12T10:00:00Z).
   */
  public MaxproRecorder(int port, String setup) throws IOException
  {
    for (String line : Files.readAllLines(Paths.get(setup)))
    {
      String[] w = line.trim().split("\\s+", 4);
      if (w[0].isEmpty() || w[0].startsWith("#")) continue;
      switch (w[0])
      {
        case "user": user = w[1]; password = w[2]; break;
        case "recorder": recorder = new JSONObject().put("recorderType", w[1]).put("identifiers", new JSONObject().put("id", w[2]).put("name", w.length > 3 ? w[3] : w[2])); break;
        case "camera": cameras.put(w[1], w.length > 2 ? line.trim().split("\\s+", 3)[2] : w[1]); videoLoss.put(w[1], "false"); break;
        case "videoLoss": videoLoss.put(w[1], w[2]); break;
        case "event": event(w[1], w[2], w[3]); break;
        default: throw new IllegalArgumentException("setup: " + line);
      }
    }
    rtsp = new ServerSocket(port + 1, 10, java.net.InetAddress.getLoopbackAddress());
    Thread t = new Thread(this::acceptRtsp, "MaxproRecorder:rtsp");
    t.setDaemon(true);
    t.start();
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 10);
    http.createContext("/UVISOM/ISOM/", this::handle);
    http.start();
  }

  public synchronized void event(String time, String camera, String description)
  {
    events.add(new JSONObject().put("entityId", camera).put("entityType", "DeviceMgmt/Cameras").put("description", description).put("timeStamp", time));
  }

  public synchronized String show()
  {
    StringBuilder s = new StringBuilder("recorder " + recorder.getJSONObject("identifiers").getString("id") + ": " + cameras.size() + " cameras, " + events.size() + " events, event streams " + eventStreams);
    s.append("\n  recording ").append(recording).append(", presets stored ").append(presets).append(", streams ").append(streams);
    for (String c : commands) s.append("\n  ").append(c);
    return s.toString();
  }

  public void stop() throws IOException { http.stop(0); rtsp.close(); }

  private void handle(HttpExchange x) throws IOException
  {
    String method = x.getRequestMethod();
    String path = x.getRequestURI().getPath().substring("/UVISOM/ISOM/".length());
    String query = x.getRequestURI().getRawQuery() == null ? "" : URLDecoder.decode(x.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
    String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    String auth = x.getRequestHeaders().getFirst("Authorization");
    String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    int status = 200;
    Object answer;
    synchronized (this)
    {
      try
      {
        // A 401 here carries no WWW-Authenticate header, though HTTP requires one on every 401
        // response, so a client gets no challenge and must send Basic credentials unasked.
        if (!expected.equals(auth)) { status = 401; answer = "Unauthorized"; }
        else answer = answer(method, path, query, body);
      }
      catch (org.json.JSONException e) { status = 400; answer = "Bad Request: " + e.getMessage(); }
      catch (IllegalArgumentException e) { status = 404; answer = "Not Found: " + e.getMessage(); }
      commands.add(method + " " + path + (query.isEmpty() ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body) + " -> " + status);
    }
    byte[] out = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
    x.sendResponseHeaders(status, out.length);
    x.getResponseBody().write(out);
    x.close();
  }

  private Object answer(String method, String path, String query, String body)
  {
    Matcher m;
    if (method.equals("GET") && path.equals("DeviceMgmt/Recorders/Config"))
      return new JSONObject().put("recorderConfig", new JSONArray().put(recorder));
    if (method.equals("GET") && path.equals("DeviceMgmt/Cameras/Config"))
    {
      JSONArray a = new JSONArray();
      cameras.forEach((id, name) -> a.put(new JSONObject().put("identifiers", new JSONObject().put("id", id).put("name", name))));
      return new JSONObject().put("cameraConfig", a);
    }
    if (method.equals("GET") && (m = Pattern.compile("DeviceMgmt/Cameras/(\\w+)/state").matcher(path)).matches())
      return new JSONObject().put("activeTroubles", new JSONObject().put("videoLoss", videoLoss.get(camera(m.group(1)))));
    if (method.equals("PUT") && (m = Pattern.compile("DeviceMgmt/Cameras/(\\w+)/(ptz/discrete/start|presets/callPreset|presets/setPreset|recordingState/user/start|recordingState/user/stop)").matcher(path)).matches())
    {
      String cam = camera(m.group(1));
      JSONObject json = new JSONObject(body);
      if (m.group(2).equals("presets/setPreset")) presets.put(cam + "/" + json.get("id"), json.getString("name"));
      if (m.group(2).startsWith("recordingState")) recording.put(cam, m.group(2).endsWith("start"));
      return "{}";
    }
    if (method.equals("POST") && path.equals("EventMgmt/EventStreams/config"))
    {
      new JSONObject(body).getJSONObject("session").getString("protocol");
      String id = "eventStream" + (++eventStreams);
      return new JSONObject().put("id", id);
    }
    if (method.equals("GET") && (m = Pattern.compile("EventMgmt/EventStreams/(\\w+)/data").matcher(path)).matches())
    {
      if (!m.group(1).matches("eventStream[1-9]\\d*") || Integer.parseInt(m.group(1).substring(11)) > eventStreams) throw new IllegalArgumentException("event stream " + m.group(1));
      Map<String, String> q = params(query);
      Matcher e = Pattern.compile("entityId=\"(\\w+)\"").matcher(query);
      String entity = e.find() ? e.group(1) : null;
      Instant after = q.containsKey("lastTime") ? Instant.parse(q.get("lastTime").replace("\"", "")) : Instant.MIN;
      int count = Integer.parseInt(q.getOrDefault("count", "10"));
      JSONArray list = new JSONArray();
      for (JSONObject ev : events)
        if (list.length() < count && Instant.parse(ev.getString("timeStamp")).isAfter(after) && (entity == null || entity.equals(ev.getString("entityId"))))
          list.put(ev);
      return new JSONObject().put("eventList", list);
    }
    if (method.equals("POST") && path.equals("VideoMgmt/Media/Streams/Config"))
    {
      JSONObject json = new JSONObject(body);
      String cam = camera(json.getJSONArray("relation").getJSONObject(0).getString("entityID"));
      String protocol = json.getString("protocol");
      if (!protocol.equals("RTSP/TCP") && !protocol.equals("HPS")) throw new org.json.JSONException("protocol " + protocol);
      String id = "stream" + (streams.size() + 1);
      streams.put(id, "camera " + cam + " " + json.getString("retrievalType") + " open");
      return new JSONObject().put("id", id).put("extension", new JSONArray().put(new JSONObject().put("streamURL", "rtsp://127.0.0.1:" + rtsp.getLocalPort() + "/" + id)));
    }
    if (method.equals("PUT") && (m = Pattern.compile("VideoMgmt/Media/Streams/(\\w+)/stop").matcher(path)).matches())
    {
      if (!streams.containsKey(m.group(1))) throw new IllegalArgumentException("stream " + m.group(1));
      streams.put(m.group(1), streams.get(m.group(1)).replace(" open", " stopped"));
      return "{}";
    }
    throw new IllegalArgumentException(method + " " + path);
  }

  private String camera(String id) { if (!cameras.containsKey(id)) throw new IllegalArgumentException("camera " + id); return id; }

  private static Map<String, String> params(String query)
  {
    Map<String, String> q = new LinkedHashMap<>();
    for (String p : query.split("&")) if (p.contains("=")) q.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
    return q;
  }

  /** RTSP: OPTIONS, DESCRIBE, SETUP answered; after PLAY three frames of the stream, interleaved on channel 0. */
  private void acceptRtsp()
  {
    while (!rtsp.isClosed())
      try (Socket s = rtsp.accept())
      {
        InputStream in = s.getInputStream();
        OutputStream out = s.getOutputStream();
        for (String req = head(in); req != null; req = head(in))
        {
          String[] first = req.split("\r\n")[0].split(" ");
          Matcher cseq = Pattern.compile("CSeq: (\\d+)").matcher(req);
          cseq.find();
          String stream = first[1].substring(first[1].lastIndexOf('/') + 1);
          boolean open = streams.getOrDefault(stream, "").endsWith(" open") || first[0].equals("TEARDOWN") && streams.containsKey(stream);
          // Every answer is a bare status with a fixed Session 1 and no body. DESCRIBE sends no
          // SDP description and SETUP no Transport header, unlike an RTSP server, which returns
          // both.
          out.write(((open ? "RTSP/1.0 200 OK" : "RTSP/1.0 404 Not Found") + "\r\nCSeq: " + cseq.group(1) + "\r\nSession: 1\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
          synchronized (this) { commands.add("RTSP " + first[0] + " " + first[1] + " -> " + (open ? 200 : 404)); }
          if (open && first[0].equals("PLAY"))
            for (int i = 1; i <= 3; i++)
            {
              byte[] frame = ("frame " + i + " of " + stream).getBytes(StandardCharsets.US_ASCII);
              out.write(new byte[] { '$', 0, (byte)(frame.length >> 8), (byte)frame.length });
              out.write(frame);
            }
          out.flush();
          if (first[0].equals("TEARDOWN")) break;
        }
      }
      catch (IOException e) { /* the connection ended */ }
  }

  private static String head(InputStream in) throws IOException
  {
    StringBuilder s = new StringBuilder();
    for (int c = in.read(); c >= 0; c = in.read())
    {
      s.append((char)c);
      if (s.toString().endsWith("\r\n\r\n")) return s.toString();
    }
    return null;
  }

  private String user = "admin", password = "";
  private JSONObject recorder = new JSONObject();
  private final Map<String, String> cameras = new LinkedHashMap<>(), videoLoss = new LinkedHashMap<>(), presets = new LinkedHashMap<>(), streams = new LinkedHashMap<>();
  private final Map<String, Boolean> recording = new LinkedHashMap<>();
  private final List<JSONObject> events = new ArrayList<>();
  private final List<String> commands = new ArrayList<>();
  private int eventStreams;
  private final HttpServer http;
  private final ServerSocket rtsp;
}
