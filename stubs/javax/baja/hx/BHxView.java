// Stand-in for the framework's hx view (javax.baja.hx): a servlet view that writes its target as
// an HTML page with a form. A GET writes the page; a POST with an "hx.event" parameter is an event
// the view processes (the command registered under that id), answered by the script the event and
// the view's update write; any other POST saves the posted values and writes the page again.
package javax.baja.hx;

import javax.baja.io.HtmlWriter;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BServletView;
import javax.baja.web.WebOp;
import javax.servlet.http.HttpServletResponse;

public abstract class BHxView extends BServletView
{
  public void write(HxOp op) throws Exception {}
  /** Handles the event the request names by the command registered under its id. */
  public boolean process(HxOp op) throws Exception
  {
    String id = op.getRequest().getParameter("hx.event");
    for (Command c : events) if (c.getId().equals(id)) { c.handle(op); return true; }
    return false;
  }
  protected void registerEvent(Command command) { events.add(command); }
  private final java.util.List<Command> events = new java.util.ArrayList<>();
  public void update(HxOp op) throws Exception {}
  public BObject save(HxOp op) throws Exception { return op.get(); }

  public void doGet(WebOp op) throws Exception { page(hx(op)); }

  public void doPost(WebOp op) throws Exception
  {
    HxOp hx = hx(op);
    try
    {
      if (op.getRequest().getParameter("hx.event") != null)
      {
        if (process(hx)) update(hx);
        hx.getHtmlWriter().flush();
        return;
      }
      save(hx);
    }
    catch (javax.baja.workbench.CannotSaveException e)
    {
      op.getResponse().sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
      return;
    }
    page(hx);
  }

  private static HxOp hx(WebOp op) { return op instanceof HxOp ? (HxOp)op : new HxOp(op); }

  private void page(HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    out.println("<!DOCTYPE html>");
    out.w("<html><head><title>").safe(op.get().getType()).println("</title></head>");
    out.w("<body><form method='post' action='/ord?").safe(op.getOrd()).println("'>");
    write(op);
    out.println("</form></body></html>");
    out.flush();
  }

  public static final Type TYPE = Sys.loadType(BHxView.class);
  public Type getType() { return TYPE; }
}
