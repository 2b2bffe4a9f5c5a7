// Stand-in for the framework's web helpers (com.tridium.web): the filter keeping the views a web
// profile offers on a target.
package com.tridium.web;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.sys.BObject;
import javax.baja.web.BIWebProfile;

public final class WebUtil
{
  private WebUtil() {}

  /** The request parameter converted, or def when it is absent. */
  public static <T> T getParameter(javax.servlet.http.HttpServletRequest req, String name, java.util.function.Function<String, T> convert, T def)
  {
    String v = req.getParameter(name);
    return v == null ? def : convert.apply(v);
  }

  /** Whether the failure is the client closing the connection. */
  public static boolean isAbortException(Exception e)
  {
    return e instanceof org.eclipse.jetty.io.EofException || e instanceof java.nio.channels.ClosedChannelException;
  }

  /** Sends the error status with the failure's message only (no trace) as its text. */
  public static void sendSafeErrorToUser(javax.servlet.http.HttpServletResponse resp, int status, Exception e, javax.baja.sys.Context cx) throws java.io.IOException
  {
    if (!resp.isCommitted()) resp.sendError(status, e instanceof javax.baja.sys.Localizable ? ((javax.baja.sys.Localizable)e).toString(cx) : String.valueOf(e.getMessage()));
  }

  /** The address of an ord in the page: the web service's "/ord?<ord>". */
  public static String toUri(javax.baja.web.WebOp op, javax.servlet.http.HttpServletRequest req, javax.baja.naming.BOrd ord) { return "/ord?" + ord; }

  public static class ProfileFilter extends AgentFilter
  {
    public ProfileFilter(BIWebProfile profile, BObject target) { this.profile = profile; this.target = target; }

    /** Without a profile every view is kept. */
    public boolean include(AgentInfo agent) { return profile == null || profile.isViewAvailable(agent, target); }

    private final BIWebProfile profile;
    private final BObject target;
  }
}
