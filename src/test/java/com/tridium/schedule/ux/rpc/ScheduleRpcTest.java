package com.tridium.schedule.ux.rpc;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import javax.baja.schedule.BTimeSchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDate;
import javax.baja.sys.BFacets;
import javax.baja.sys.BMonth;
import javax.baja.sys.BTime;

import javax.baja.io.ValueDocEncoder;
import javax.baja.sys.BComponent;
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

/** The scheduler RPC as the browser calls it: a box envelope in fragments, the box service, the schedule module's snapshot handler. */
class ScheduleRpcTest
{
  static final String ORD = "station:|slot:/Sched";

  /** Sends one rpc message in an envelope of 80-byte fragments, received last first; returns the reply frame. */
  static JSONObject call(Context cx, String method, String... args) throws Exception
  {
    JSONArray a = new JSONArray();
    for (String s : args) a.put(s);
    JSONObject body = new JSONObject().put("typeSpec", "schedule:ScheduleRpc").put("method", method).put("args", a);
    // The request is one box frame holding one message with request id 1 on the "rpc" channel. Its
    // body names the RPC type, the method and the string arguments.
    String request = "[{\"m\":[" + new JSONObject().put("r", 1).put("c", "rpc").put("b", body) + "]}]";
    // Session "s1", envelope 7, fragments of at most 80 bytes, a limit of 1 << 16 = 65536 bytes.
    // The demux below is given the same sizes, so it accepts these fragments.
    BoxEnvelope sent = BoxEnvelope.unsolicited("s1", 7, 80, 1 << 16);
    sent.append(request.getBytes(UTF_8));
    List<byte[]> frags = sent.getFragments();
    // At 80 bytes a fragment, even the shortest request spans several fragments, so reassembly is
    // always exercised.
    assertTrue(frags.size() > 1);

    ByteArrayOutputStream reply = new ByteArrayOutputStream();
    BoxEnvelopeDemux demux = new BoxEnvelopeDemux("s1", 80, 1 << 16, env -> env.respond(new BBoxService(), (sid, event, c) ->
    {
      int at = 0;
      // Skips the seven ';'-separated header fields so only the JSON payload after them is written
      // to the reply.
      for (int i = 0; i < 7; i++) at = indexOf(event, ';', at) + 1;   // F;2.2;session;envelope;index;count;r;
      reply.write(event, at, event.length - at);
    }, cx));
    // Fragments arrive last first, so the demux has to place them by index, not by arrival order.
    for (int i = frags.size() - 1; i >= 0; i--) demux.receiveFragment(7, i, frags.size(), frags.get(i), new BoxOp(cx));
    JSONObject frame = new JSONArray(reply.toString(UTF_8)).getJSONObject(0);
    assertEquals("s1", frame.get("id"));
    return frame.getJSONArray("m").getJSONObject(0);
  }

  /**
   * Answers -1 when c does not occur at or after from.
   */
  static int indexOf(byte[] b, char c, int from) { for (int i = from; i < b.length; i++) if (b[i] == c) return i; return -1; }

  /**
   * BSON text is the form in which the RPC takes values as arguments. The encoder is closed before
   * the buffer is read.
   */
  static String bson(BValue v, Context cx) throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (ValueDocEncoder e = new ValueDocEncoder(new BsonEncoderPlugin(out), cx)) { e.encode(v); }
    return out.toString(UTF_8);
  }

  /** A weekly schedule with Monday 08:00-17:00 "occupied". */
  static BWeeklySchedule schedule() throws Exception { return schedule(new Script()); }

  static BWeeklySchedule schedule(Script s) throws Exception
  {
    s.run("add / Sched schedule:WeeklySchedule");
    s.run("add /Sched/monday day schedule:TimeSchedule");
    s.run("set /Sched/monday/day start 08:00:00");
    s.run("set /Sched/monday/day finish 17:00:00");
    // The apostrophe and the non-ASCII letter check that the value survives JSON and UTF-8 in both
    // directions.
    s.run("set /Sched/monday/day effectiveValue Sören's");
    return (BWeeklySchedule)s.get("/Sched");
  }

  /**
   * The first slot of day 1, the day that schedule() fills through /Sched/monday.
   */
  static BTimeSchedule monday(BComponent sched) { return ((BWeeklySchedule)sched).getDay(1).getTimesInOrder()[0]; }

  @Test void snapshotAndSaveOverBox() throws Exception
  {
    BWeeklySchedule sched = schedule();
    Context cx = new BasicContext(new BUser());

    BComponent snap = (BComponent)BsonDecoderPlugin.unmarshal(call(cx, "getSnapshot", ORD).getString("b"));
    assertEquals("schedule:WeeklySchedule", snap.getType().toString());
    assertEquals("Sören's", monday(snap).getEffectiveValue());

    // Only the decoded copy is edited here; the station's schedule changes only through the save
    // call.
    monday(snap).set(BTimeSchedule.finish, BTime.make(18, 0, 0));
    BComponent saved = (BComponent)BsonDecoderPlugin.unmarshal(call(cx, "save", ORD, bson(snap, cx)).getString("b"));
    // Save writes into the station's schedule and also answers with the saved result.
    assertEquals(BTime.make(18, 0, 0), monday(sched).getFinish());
    assertEquals(BTime.make(18, 0, 0), monday(saved).getFinish());

    // 13 to 21 December 2026; the Mondays in that range are the 14th and the 21st, so the end date
    // counts.
    String week = bson(sched, cx), from = bson(BDate.make(2026, BMonth.december, 13), cx), to = bson(BDate.make(2026, BMonth.december, 21), cx);
    assertEquals(List.of("2026-12-14", "2026-12-21"), call(cx, "getHighlightedDates", ORD, week, from, to).getJSONArray("b").toList());
    // Replacing "13" with "14" makes a one-day range holding only the Monday. With showSeconds
    // false, times read as hh:mm, and finish shows the saved 18:00.
    JSONArray summary = call(cx, "getSummary", ORD, week, from, from.replace("13", "14"), bson(BFacets.make("showSeconds", BBoolean.FALSE), cx)).getJSONArray("b");
    assertEquals(Map.of("date", "2026-12-14", "day", "monday", "start", "08:00", "finish", "18:00", "value", "Sören's"), summary.getJSONObject(0).toMap());
  }

  @Test void calendarsAndOptions() throws Exception
  {
    Script s = new Script();
    schedule(s);
    s.run("add / Holidays schedule:CalendarSchedule");
    Context cx = new BasicContext(new BUser());
    assertEquals(List.of("station:|slot:/Holidays"), call(cx, "findCalendarSchedules", ORD).getJSONArray("b").toList());
    // A plain user on a schedule without facets gets empty facets and write access.
    assertEquals(Map.of("facets", "", "readonly", false), call(cx, "getScheduleOptions", ORD).getJSONObject("b").toMap());
  }

  @Test void refusals() throws Exception
  {
    BWeeklySchedule sched = schedule();
    // A context with no user is refused with a message under "e" in place of a body.
    assertEquals("No user found", call(Context.NULL, "getSnapshot", ORD).getString("e"));

    Context cx = new BasicContext(new BUser());
    BComponent bad = (BComponent)sched.newCopy();
    monday(bad).set(BTimeSchedule.start, BTime.make(19, 0, 0));
    // A start after the finish fails validation, and the whole message comes back under "e".
    assertEquals("Cannot validate the schedule: monday 19:00:00-17:00:00 does not end after it starts", call(cx, "save", ORD, bson(bad, cx)).getString("e"));
    BComponent overlap = (BComponent)sched.newCopy();
    ((BWeeklySchedule)overlap).getDay(1).add("noon", new BTimeSchedule());
    // 08:30-12:00 starts before the 09:00 end of the slot ahead of it.
    monday(overlap).set(BTimeSchedule.finish, BTime.make(9, 0, 0));
    ((BTimeSchedule)((BWeeklySchedule)overlap).getDay(1).get("noon")).set(BTimeSchedule.start, BTime.make(8, 30, 0));
    ((BTimeSchedule)((BWeeklySchedule)overlap).getDay(1).get("noon")).set(BTimeSchedule.finish, BTime.make(12, 0, 0));
    assertTrue(call(cx, "save", ORD, bson(overlap, cx)).getString("e").endsWith("monday 08:30:00-12:00:00 overlaps the time before it"));
    // The refused saves left the station's schedule at 17:00.
    assertEquals(BTime.make(17, 0, 0), monday(sched).getFinish());
    // An ord that resolves to nothing answers with an error, not a thrown exception.
    assertTrue(call(cx, "getSnapshot", "station:|slot:/Missing").has("e"));
  }
}
