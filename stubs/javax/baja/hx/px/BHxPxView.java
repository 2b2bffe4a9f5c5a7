// Stand-in for the framework's hx px view (javax.baja.hx.px): a px view written as an hx page, the
// agent "<px view>/hx" of the component the px view is on. The px (the view's file, or the px a
// dynamic view generates) is decoded by the plain px decoder into widgets held in a widget shell
// kept in the HTTP session (a GET decodes it anew; an event works on the kept one); each binding is
// handed its ord's target (resolved as the user) and told it changed. Each widget is written as an
// element whose id is its path (slot names joined by '.'), by the hx px widget agent the registry
// names on its type (a widget without one is a plain element holding its children); the page's
// script then runs each agent's update. An event ("hx.event", with "hx.path" the widget's path)
// goes to that widget's agent; its answer is the event's script and the widgets' updates.
package javax.baja.hx.px;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.BAbstractPxView;
import javax.baja.agent.BDynamicPxView;
import javax.baja.agent.BPxView;
import javax.baja.file.BIFile;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.PxDecoder;

import com.tridium.hx.px.BHxWidgetShell;

public class BHxPxView extends BHxView
{
  public BHxPxView() {}
  BHxPxView(BAbstractPxView view) { this.view = view; }

  /** The hx version of a px view of a component: agent "<name>/hx". */
  public static AgentInfo agentFor(BAbstractPxView view)
  {
    return new AgentInfo()
    {
      public javax.baja.registry.TypeInfo getAgentType() { return TYPE.getTypeInfo(); }
      public String getAgentOn() { return view.getAgentOn(); }
      public String getAgentId() { return view.getAgentId() + "/hx"; }
      public String getDisplayName(javax.baja.sys.Context cx) { return view.getAgentId(); }
      public javax.baja.sys.BIcon getIcon(javax.baja.sys.Context cx) { return view.getIcon(); }
      public BObject getInstance() { return new BHxPxView(view); }
    };
  }

  public void write(HxOp op) throws Exception
  {
    HxOp root = rootOp(op, shell(op, "GET".equals(op.getMethod())));
    writeWidget(root);
    HtmlWriter out = op.getHtmlWriter();
    out.println("<script>");
    updateWidget(root);
    for (String s : op.getOnloads()) out.println(s);
    out.println("</script>");
    for (BOrd css : op.getStyleSheets()) out.w("<link rel='stylesheet'").attr("href", "/ord?" + css).println("/>");
  }

  public void update(HxOp op) throws Exception { updateWidget(rootOp(op, shell(op, false))); }

  /** The event goes to the agent of the widget at "hx.path". */
  public boolean process(HxOp op) throws Exception
  {
    HxOp wop = rootOp(op, shell(op, false));
    String path = op.getRequest().getParameter("hx.path");
    if (path == null || !path.equals(wop.getPath()) && !path.startsWith(wop.getPath() + ".")) return false;
    for (String name : path.substring(wop.getPath().length()).split("\\."))
    {
      if (name.isEmpty()) continue;
      BObject kid = ((BComponent)wop.get()).get(name);
      if (!(kid instanceof BWidget)) return false;
      wop = wop.make(new OrdTarget(wop, kid));
    }
    BHxPxWidget agent = agent((BWidget)wop.get());
    return agent != null && agent.process(wop);
  }

  /** The session's widgets of this view on the target; decoded anew when asked or when there are none. */
  private BHxWidgetShell shell(HxOp op, boolean decode) throws Exception
  {
    String key = "hx.px:" + op.getOrdWithoutViewQuery() + ":" + view.getAgentId();
    javax.servlet.http.HttpSession session = op.getRequest().getSession(true);
    BHxWidgetShell shell = (BHxWidgetShell)session.getAttribute(key);
    if (shell == null || decode)
    {
      InputStream in = view instanceof BDynamicPxView
        ? new ByteArrayInputStream(((BDynamicPxView)view).generateXml(op.get(), op).getBytes(StandardCharsets.UTF_8))
        : ((BIFile)((BPxView)view).getPxFile().get(op.get(), op)).getInputStream();
      shell = new BHxWidgetShell();
      shell.init((BWidget)new PxDecoder(view instanceof BPxView ? ((BPxView)view).getPxFile() : BOrd.NULL, in, op).decode(), op, view.getAgentId());
      session.setAttribute(key, shell);
    }
    bind(shell, op);
    return shell;
  }

  private static void bind(BWidget w, HxOp op)
  {
    for (BBinding b : w.getBindings())
    {
      if (b.getOrd().isNull()) continue;
      try { b.fw(303, b.getOrd().resolve(op.get(), op), null, null, null); }
      catch (RuntimeException e) { log.fine("unbound " + b.getOrd() + ": " + e); continue; }
      b.targetChanged();
    }
    for (BWidget kid : w.getChildWidgets()) bind(kid, op);
  }

  private static HxOp rootOp(HxOp op, BHxWidgetShell shell)
  {
    BWidget root = shell.getChildWidgets()[0];
    return op.make(root.getName(), new OrdTarget(op, root));
  }

  /** The hx px widget agent the registry names on the widget's type, or null. */
  static BHxPxWidget agent(BWidget w)
  {
    AgentInfo a = Sys.getRegistry().getAgents(w.getType()).filter(AgentFilter.is(BHxPxWidget.TYPE)).getDefault();
    return a == null ? null : (BHxPxWidget)a.getInstance();
  }

  private static void writeWidget(HxOp op) throws Exception
  {
    BWidget w = (BWidget)op.get();
    BHxPxWidget agent = agent(w);
    HtmlWriter out = op.getHtmlWriter();
    String style = w.getWidth() > 0 ? "position:absolute;left:" + w.getX() + "px;top:" + w.getY() + "px;width:" + w.getWidth() + "px;height:" + w.getHeight() + "px;" : "position:relative;";
    if (agent != null && agent.needsOverflowVisible(op)) style += "overflow:visible;";
    out.w("<div").attr("id", op.getPath()).attr("class", "hxpx-" + w.getType().getTypeName()).attr("style", style).w(">");
    if (agent != null) agent.write(op);
    for (BWidget kid : agent != null ? agent.getChildWidgets(w, op) : w.getChildWidgets()) writeWidget(op.make(new OrdTarget(op, kid)));
    out.println("</div>");
  }

  private static void updateWidget(HxOp op) throws Exception
  {
    BWidget w = (BWidget)op.get();
    BHxPxWidget agent = agent(w);
    if (agent != null) agent.update((int)w.getWidth(), (int)w.getHeight(), true, op);
    for (BWidget kid : agent != null ? agent.getChildWidgets(w, op) : w.getChildWidgets()) updateWidget(op.make(new OrdTarget(op, kid)));
  }

  private BAbstractPxView view;
  public static final Logger log = Logger.getLogger("hx.px");

  public static final Type TYPE = Sys.loadType(BHxPxView.class);
  public Type getType() { return TYPE; }
}
