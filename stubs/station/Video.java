// The station stand-in's video commands: `camera PORT` / `camera show` / `camera stop` run the camera
// stand-in's HTTP service on loopback; `wblogin USER` logs the workbench in as a user of the user
// service; `player WIDGET` paints the open view's video player into a graphics that records what it
// was asked to draw (the last frame's size, the time index, the message) and prints that with the
// frames its decoder decoded; `mouse WIDGET EVENT X Y [MODIFIERS]` hands a widget of the open view a
// mouse event (pressed, released, dragged, entered, exited, clicked), painting it before and after
// as the screen would (a WIDGET `dialog/...` is one of the non-modal dialog open beside the view);
// `drag SOURCE TARGET` drags a
// widget (as the mouse starts a drag on it) and drops it on a transfer widget; `alarm CLASS SOURCE DATA`
// raises an alarm of the class from the source (a slot path), its alarm data a facets text.
package station;

import java.util.ArrayList;
import java.util.List;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BPen;
import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.gx.IGeom;
import javax.baja.gx.IRectGeom;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.workbench.BWbShell;

import com.tridium.videoDriver.ui.BVideoPlayer;
import videoStandIn.CameraDecoder;
import videoStandIn.CameraServer;

public final class Video
{
  private Video() {}

  static void camera(Station st, String[] a) throws Exception
  {
    if (a[0].equals("stop")) { if (server != null) server.close(); server = null; st.print("camera stopped"); return; }
    if (a[0].equals("show"))
    {
      st.print("camera on " + server.getPort() + ": " + server.getFramesSent() + " frames sent");
      for (String r : server.getRequests()) st.print("  GET " + r);
      return;
    }
    if (server != null) server.close();
    server = new CameraServer(Integer.parseInt(a[0]));
    st.print("camera serving http://127.0.0.1:" + server.getPort() + "/video.mjpg");
  }

  /** alarm CLASS SOURCE DATA: the source (a slot path) raises an offnormal alarm of the class, its data the facets text; the alarm service routes it. */
  static void alarm(Station st, String[] a)
  {
    javax.baja.alarm.BAlarmRecord r = new javax.baja.alarm.BAlarmRecord(javax.baja.util.BUuid.make());
    r.setTimestamp(javax.baja.sys.BAbsTime.now());
    r.setAlarmClass(a[0]);
    r.setSource(javax.baja.naming.BOrdList.make(javax.baja.naming.BOrd.make("station:|slot:" + a[1])));
    r.setSourceState(javax.baja.alarm.BSourceState.offnormal);
    r.setAckState(javax.baja.alarm.BAckState.unacked);
    r.setAlarmData((javax.baja.sys.BFacets)javax.baja.sys.BFacets.NULL.decodeFromString(a.length > 2 ? Station.join(a, 2) : ""));
    javax.baja.alarm.BAlarmService.get().routeAlarm(r);
    st.print("alarm " + r.getUuid() + " routed: " + r.getAlarmData());
  }

  static void login(Station st, String[] a) { BWbShell.get().login(a[0]); st.print("workbench logged in as " + a[0]); }

  static void player(Station st, String[] a)
  {
    BVideoPlayer p = (BVideoPlayer)widget(a[0]);
    p.setBounds(0, 0, 640, 480);
    Recorder g = new Recorder();
    p.paint(g);
    long decoded = p.getVideoDecoder() instanceof CameraDecoder ? ((CameraDecoder)p.getVideoDecoder()).getFramesDecoded() : 0;
    st.print("player " + a[0] + ": " + decoded + " frames decoded" + (p.getVideoDecoder() == null ? " (no decoder)" : ""));
    for (String s : g.drawn) st.print("  " + s);
  }

  static void mouse(Station st, String[] a)
  {
    BWidget w = widget(a[0]);
    // A widget never laid out gets its preferred size, as its pane's layout would give it.
    if (w.getWidth() == 0) { w.setBounds(0, 0, w.getPreferredWidth(), w.getPreferredHeight()); w.layout(); }
    int mod = a.length > 4 ? Integer.parseInt(a[4]) : BInputEvent.BUTTON1_MASK;
    double x = Double.parseDouble(a[2]), y = Double.parseDouble(a[3]);
    w.paint(new Recorder());
    switch (a[1])
    {
      case "pressed": w.mousePressed(new BMouseEvent(BMouseEvent.MOUSE_PRESSED, w, mod, x, y, 1)); break;
      case "released": w.mouseReleased(new BMouseEvent(BMouseEvent.MOUSE_RELEASED, w, mod, x, y, 1)); break;
      case "clicked": w.mousePressed(new BMouseEvent(BMouseEvent.MOUSE_PRESSED, w, mod, x, y, 1)); w.mouseReleased(new BMouseEvent(BMouseEvent.MOUSE_RELEASED, w, mod, x, y, 1)); break;
      case "dragged": w.mouseDragged(new BMouseEvent(BMouseEvent.MOUSE_DRAGGED, w, mod, x, y, 0)); break;
      case "entered": w.mouseEntered(new BMouseEvent(BMouseEvent.MOUSE_ENTERED, w, mod, x, y, 0)); break;
      case "exited": w.mouseExited(new BMouseEvent(BMouseEvent.MOUSE_EXITED, w, mod, x, y, 0)); break;
      default: throw new IllegalArgumentException("No mouse event " + a[1]);
    }
    // The screen is painted again after each event.
    w.paint(new Recorder());
    st.print("mouse " + a[1] + " at " + x + "," + y + " on " + w.getName() + " (" + w.getType() + ")");
  }

  static void drag(Station st, String[] a) throws Exception
  {
    BWidget source = widget(a[0]);
    BTransferWidget target = (BTransferWidget)widget(a[1]);
    BTransferWidget.clearDragging();
    source.mouseDragStarted(new BMouseEvent(BMouseEvent.MOUSE_DRAGGED, source, BInputEvent.BUTTON1_MASK, 0, 0, 0));
    TransferContext cx = BTransferWidget.getDragging();
    if (cx == null) throw new IllegalStateException("No drag started on " + a[0]);
    target.dragEnter(cx);
    target.dragOver(cx);
    target.drop(cx);
    target.dragExit(cx);
    BTransferWidget.clearDragging();
    st.print("dropped " + a[0] + " on " + a[1]);
  }

  private static BWidget widget(String name)
  {
    BWbShell shell = BWbShell.get();
    BWidget root = shell.getContent();
    // dialog/... names a widget of the non-modal dialog open beside the view
    if (name.startsWith("dialog/") && BDialog.getModeless() != null) { root = BDialog.getModeless(); name = name.substring(7); }
    BWidget w = BDialog.find(root, name);
    if (w == null) throw new IllegalArgumentException("No widget " + name);
    return w;
  }

  private static CameraServer server;

  /** A graphics that records the images and texts it is asked to draw. */
  static final class Recorder implements Graphics
  {
    final List<String> drawn = new ArrayList<>();
    private BFont font = BFont.DEFAULT;
    private BBrush brush = BBrush.DEFAULT;
    private BPen pen = BPen.DEFAULT;
    public void useAntiAliasing(boolean on) {}
    public BBrush getBrush() { return brush; }
    public void setBrush(BBrush b) { brush = b; }
    public void setBrush(BColor c) { brush = c.toBrush(); }
    public BPen getPen() { return pen; }
    public void setPen(BPen p) { pen = p; }
    public BFont getFont() { return font; }
    public void setFont(BFont f) { font = f; }
    public void transform(BTransform t) {}
    public void translate(double x, double y) {}
    public IGeom getClip() { return new RectGeom(0, 0, 640, 480); }
    public IRectGeom getClipBounds() { return new RectGeom(0, 0, 640, 480); }
    public void clip(IGeom geom) {}
    public void clip(double x, double y, double w, double h) {}
    public void stroke(IGeom geom) {}
    public void fill(IGeom geom) {}
    public void strokeLine(double x1, double y1, double x2, double y2) {}
    public void strokeRect(double x, double y, double width, double height) {}
    public void fillRect(double x, double y, double width, double height) {}
    public void drawString(String s, double x, double y) { if (!s.trim().isEmpty()) drawn.add("text \"" + s.trim() + "\""); }
    public void drawString(char[] d, int o, int l, double x, double y) { drawString(new String(d, o, l), x, y); }
    public void drawImage(BImage img, double x, double y) { drawn.add("image " + (int)img.getWidth() + "x" + (int)img.getHeight() + " " + img.encodeToString()); }
    public void push() {}
    public void pop() {}
    public void dispose() {}
  }
}
