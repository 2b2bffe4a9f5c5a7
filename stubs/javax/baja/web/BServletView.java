// Stand-in for the framework's servlet view (javax.baja.web): an agent view that answers the HTTP
// requests made on an ord the web service resolved to its target.
package javax.baja.web;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.servlet.http.HttpServletResponse;

public abstract class BServletView extends BSingleton implements BIAgent
{
  /** Hands the request on by its method; other methods are refused. */
  public void service(WebOp op) throws Exception
  {
    switch (op.getMethod())
    {
      case "GET": doGet(op); break;
      case "POST": doPost(op); break;
      default: op.getResponse().sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
    }
  }

  public void doGet(WebOp op) throws Exception { op.getResponse().sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED); }
  public void doPost(WebOp op) throws Exception { op.getResponse().sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED); }

  public static final Type TYPE = Sys.loadType(BServletView.class);
  public Type getType() { return TYPE; }
}
