// Stand-in for the framework's workbench widget: a component in a widget tree that keeps its state
// (text, selection, enabled, children); nothing is painted (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWidget extends BComponent
{
  /** Widgets are live from the start: links between them (topic to action) fire. */
  public boolean isRunning() { return true; }

  public Property add(String name, BValue child, Context cx) { return add(name, child, 0, cx); }

  public boolean isEnabled() { return enabled; }
  public boolean getEnabled() { return isEnabled(); }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  /** The shell holding this widget's tree (the workbench host), or null when it is not shown. */
  public BWidgetShell getShell()
  {
    for (BComplex c = this; c != null; c = c.getParent())
      if (c instanceof BWidgetShell) return (BWidgetShell)c;
    return null;
  }

  // Geometry: bounds kept as set, a preferred size computed by computePreferredSize; layout runs
  // doLayout on the children. Nothing is painted.
  public double getX() { return x; }
  public double getY() { return y; }
  public double getWidth() { return width; }
  public double getHeight() { return height; }
  public void setBounds(double x, double y, double width, double height) { this.x = x; this.y = y; this.width = width; this.height = height; }
  public void setSize(double width, double height) { this.width = width; this.height = height; }
  public double getPreferredWidth() { computePreferredSize(); return preferredWidth; }
  public double getPreferredHeight() { computePreferredSize(); return preferredHeight; }
  public void setPreferredSize(double width, double height) { preferredWidth = width; preferredHeight = height; }
  public void computePreferredSize() {}
  public void layout() { doLayout(getChildWidgets()); }
  public void doLayout(BWidget[] children) {}
  public void repaint() {}
  /** Called on each animation tick. */
  public void animate() {}
  /** A point of this widget in the child's coordinates. */
  public javax.baja.gx.Point translateToChild(BWidget child, javax.baja.gx.Point p) { return new javax.baja.gx.Point(p.x - child.getX(), p.y - child.getY()); }
  public void paint(javax.baja.gx.Graphics g) {}
  public boolean isVisible() { return visible; }
  public void setVisible(boolean visible) { this.visible = visible; }
  public boolean hasFocus() { return false; }
  public void requestFocus() {}
  public void setMouseCursor(MouseCursor cursor) {}
  public boolean receiveInputEvents() { return true; }

  public BWidget getParentWidget() { return getParent() instanceof BWidget ? (BWidget)getParent() : null; }
  public BWidget[] getChildWidgets() { return getChildren(BWidget.class); }
  public BBinding[] getBindings() { return getChildren(BBinding.class); }
  public BLayout getLayout() { return layout; }
  public void setLayout(BLayout layout) { this.layout = layout; }

  /** A fired topic goes to the widget's bindings first (one may take it), then along links. */
  public void fire(javax.baja.sys.Topic topic, BValue event, Context cx)
  {
    for (BBinding b : getBindings()) if (b.firedOnWidget(topic, event, cx)) return;
    super.fire(topic, event, cx);
  }

  /** The framework's hooks by code; a widget answers none of them itself. */
  public Object fw(int x, Object a, Object b, Object c, Object d) { return null; }
  public Object fw(int x) { return fw(x, null, null, null, null); }

  // Input: the framework hands a widget its mouse and key events.
  public void mouseEntered(javax.baja.ui.event.BMouseEvent event) {}
  public void mouseExited(javax.baja.ui.event.BMouseEvent event) {}
  public void mousePressed(javax.baja.ui.event.BMouseEvent event) {}
  public void mouseReleased(javax.baja.ui.event.BMouseEvent event) {}
  public void mouseDragged(javax.baja.ui.event.BMouseEvent event) {}
  public void mouseDragStarted(javax.baja.ui.event.BMouseEvent event) {}
  public void mouseMoved(javax.baja.ui.event.BMouseEvent event) {}
  public void mouseHover(javax.baja.ui.event.BMouseEvent event) {}
  public void mousePulse(javax.baja.ui.event.BMouseEvent event) {}
  public void keyPressed(javax.baja.ui.event.BKeyEvent event) {}
  public void keyReleased(javax.baja.ui.event.BKeyEvent event) {}

  private double x, y, width, height, preferredWidth, preferredHeight;
  private boolean visible = true;
  private BLayout layout = BLayout.DEFAULT;

  /** The state shown on this widget's line of the printed widget tree (texts, selection). */
  public String describe() { return ""; }

  /** Enters text as a person would: each kind of widget takes it its own way. */
  public void enterText(String text) { throw new UnsupportedOperationException("No text entry on " + getType()); }

  private boolean enabled = true;

  /** The subscribers told when this widget is acted on. */
  public void addWidgetSubscriber(javax.baja.ui.event.WidgetSubscriber s) { widgetSubscribers.add(s); }
  public void removeWidgetSubscriber(javax.baja.ui.event.WidgetSubscriber s) { widgetSubscribers.remove(s); }
  protected void fireWidgetActionPerformed()
  {
    for (javax.baja.ui.event.WidgetSubscriber s : widgetSubscribers) s.actionPerformed(new javax.baja.ui.event.BWidgetEvent(0, this));
  }
  private final java.util.List<javax.baja.ui.event.WidgetSubscriber> widgetSubscribers = new java.util.concurrent.CopyOnWriteArrayList<>();

  // Layout and input as the views call them: sizes kept as set, nothing painted, events fired
  // along links as the framework's widgets fire them.
  public void relayout() {}
  /** The host's services to a widget that is shown: here the shell it is shown in, or null. */
  public Object widgetSupport(Object key) { return getShell(); }
  public String getTypeDisplayName(javax.baja.sys.Context cx) { return getType().getTypeName(); }

  public static final javax.baja.sys.Topic focusEvent = newTopic(0);
  public static final javax.baja.sys.Topic keyEvent = newTopic(0);
  public static final javax.baja.sys.Topic mouseEvent = newTopic(0);
  public void fireFocusEvent(javax.baja.ui.event.BFocusEvent event) { fire(focusEvent, event, null); }
  public void fireKeyEvent(javax.baja.ui.event.BKeyEvent event) { fire(keyEvent, event, null); }
  public void fireMouseEvent(javax.baja.ui.event.BMouseEvent event) { fire(mouseEvent, event, null); }

  /** Runs the task on the workbench's UI thread, after those queued before it (a failure is logged). */
  public static void invokeLater(Runnable task)
  {
    UI.execute(() -> { try { task.run(); } catch (Throwable e) { Sys.log.error("UI task", e); } });
  }
  /** Runs the task on the UI thread and waits for it. */
  public static void invokeAndWait(Runnable task) throws Exception { UI.submit(task).get(); }
  private static final java.util.concurrent.ExecutorService UI = java.util.concurrent.Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r, "workbench UI"); t.setDaemon(true); return t; });

  public static final Type TYPE = Sys.loadType(BWidget.class);
  public Type getType() { return TYPE; }
}
