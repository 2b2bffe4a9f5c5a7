package com.tridium.schedule.ux.rpc;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.baja.io.ValueDocEncoder;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.user.BUser;

import org.junit.jupiter.api.Test;

import com.tridium.box.BBoxService;
import com.tridium.box.BoxOp;
import com.tridium.box.json.BsonDecoderPlugin;
import com.tridium.box.json.BsonEncoderPlugin;
import com.tridium.box.mux.BoxEnvelope;
import com.tridium.box.mux.BoxEnvelopeDemux;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import station.Script;

/** The scheduler RPC as the browser calls it: a box envelope in fragments, the box service, the schedule's snapshot handler. */
class ScheduleRpcTest
{
  static final String ORD = "station:|slot:/Sched";

  /** Sends one rpc message in an envelope of 80-byte fragments, received last first; returns the reply frame. */
  static JSONObject call(Context cx, String method, String... args) throws Exception
  {
    JSONArray a = new JSONArray();
    for (String s : args) a.put(s);
    JSONObject body = new JSONObject().put("typeSpec", "schedule:ScheduleRpc").put("method", method).put("args", a);
    String request = "[{\"m\":[" + new JSONObject().put("r", 1).put("c", "rpc").put("b", body) + "]}]";
    BoxEnvelope sent = BoxEnvelope.unsolicited("s1", 7, 80, 1 << 16);
    sent.append(request.getBytes(UTF_8));
    List<byte[]> frags = sent.getFragments();
    assertTrue(frags.size() > 1);

    ByteArrayOutputStream reply = new ByteArrayOutputStream();
    BoxEnvelopeDemux demux = new BoxEnvelopeDemux("s1", 80, 1 << 16, env -> env.respond(new BBoxService(), (sid, event, c) ->
    {
      int at = 0;
      for (int i = 0; i < 7; i++) at = indexOf(event, ';', at) + 1;   // F;2.2;session;envelope;index;count;r;
      reply.write(event, at, event.length - at);
    }, cx));
    for (int i = frags.size() - 1; i >= 0; i--) demux.receiveFragment(7, i, frags.size(), frags.get(i), new BoxOp(cx));
    JSONObject frame = new JSONArray(reply.toString(UTF_8)).getJSONObject(0);
    assertEquals("s1", frame.get("id"));
    return frame.getJSONArray("m").getJSONObject(0);
  }

  static int indexOf(byte[] b, char c, int from) { for (int i = from; i < b.length; i++) if (b[i] == c) return i; return -1; }

  static String bson(BValue v, Context cx) throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (ValueDocEncoder e = new ValueDocEncoder(new BsonEncoderPlugin(out), cx)) { e.encode(v); }
    return out.toString(UTF_8);
  }

  @Test void snapshotAndSaveOverBox() throws Exception
  {
    Script s = new Script();
    s.run("add / Sched schedule:WeeklySchedule");
    BComponent sched = (BComponent)s.get("/Sched");
    sched.add("note", BString.make("Sören's"));
    Context cx = new BasicContext(new BUser());

    BComponent snap = (BComponent)BsonDecoderPlugin.unmarshal(call(cx, "getSnapshot", ORD).getString("b"));
    assertEquals("schedule:WeeklySchedule", snap.getType().toString());
    assertEquals("Sören's", snap.get("note").toString());

    snap.set("note", BString.make("changed"));
    BComponent saved = (BComponent)BsonDecoderPlugin.unmarshal(call(cx, "save", ORD, bson(snap, cx)).getString("b"));
    assertEquals("changed", sched.get("note").toString());
    assertEquals("changed", saved.get("note").toString());
  }

  @Test void refusals() throws Exception
  {
    Script s = new Script();
    s.run("add / Sched schedule:WeeklySchedule");
    ((BComponent)s.get("/Sched")).add("note", BString.make("bad"));
    assertEquals("No user found", call(Context.NULL, "getSnapshot", ORD).getString("e"));

    Context cx = new BasicContext(new BUser());
    String bad = call(cx, "getSnapshot", ORD).getString("b");
    assertEquals("Cannot validate the schedule: note is bad", call(cx, "save", ORD, bad).getString("e"));
    assertTrue(call(cx, "getSnapshot", "station:|slot:/Missing").has("e"));
  }
}
