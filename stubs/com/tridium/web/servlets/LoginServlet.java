// Stand-in for the framework's web login servlet ("/login?scheme=NAME"), served before sign-in.
// GET: the login form the scheme's BILoginHTMLForm agent writes. POST: the request goes to the
// session's web callback handler of the scheme (a new instance of the scheme's BWebCallbackHandler
// agent for the session); a request it handled without answering ends the exchange: the scheme's
// JAAS login runs with the handler, and a user that logs in is kept in the web session and sent to
// "/j_security_check", as a single sign-on is; a failed login answers 401 (com.tridium.web.servlets).
package com.tridium.web.servlets;

import com.tridium.authn.BAuthenticationService;
import com.tridium.web.session.NiagaraWebSession;
import com.tridium.web.session.WebSessionUtil;

import java.io.IOException;
import java.security.Principal;

import javax.baja.agent.AgentInfo;
import javax.baja.authn.BPasswordAuthenticationScheme;
import javax.baja.sys.BComponent;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Sys;
import javax.baja.web.authn.BILoginHTMLForm;
import javax.baja.web.authn.BWebCallbackHandler;
import javax.baja.web.servlets.UnauthenticatedServlet;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LoginServlet extends UnauthenticatedServlet
{
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
  {
    BPasswordAuthenticationScheme scheme = scheme(req.getParameter("scheme"));
    Object form = scheme == null ? null : agent(scheme, BILoginHTMLForm.class);
    if (form == null) { resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No login form"); return; }
    resp.setContentType("text/html; charset=utf-8");
    resp.getWriter().print(((BILoginHTMLForm)form).getLoginFormHTML(new BasicContext(), req.getParameter("reset") != null));
  }

  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException
  {
    BPasswordAuthenticationScheme scheme = scheme(req.getParameter("scheme"));
    if (scheme == null) { resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No scheme"); return; }
    HttpSession session = req.getSession(true);
    String key = "login." + scheme.getSchemeName();
    BWebCallbackHandler handler = (BWebCallbackHandler)session.getAttribute(key);
    if (handler == null) session.setAttribute(key, handler = (BWebCallbackHandler)agent(scheme, BWebCallbackHandler.class));
    if (handler.handleRequest(req, resp) != 1 || resp.isCommitted()) return;
    session.removeAttribute(key);
    try
    {
      Subject subject = new Subject();
      new LoginContext(scheme.getSchemeName(), subject, handler, scheme.getLoginConfiguration()).login();
      Principal user = subject.getPrincipals().iterator().next();
      NiagaraWebSession web = WebSessionUtil.getSession(session);
      web.setAttribute("authenticationInfo", user);
      Sys.log.message("web login of " + user.getName() + " by " + scheme.getSchemeName());
      resp.sendRedirect("/j_security_check");
    }
    catch (LoginException e)
    {
      Sys.log.message("web login by " + scheme.getSchemeName() + " failed: " + e + (e.getCause() == null ? "" : " (" + e.getCause() + ")"));
      resp.sendError(HttpServletResponse.SC_UNAUTHORIZED, e.getMessage());
    }
  }

  /** The scheme of that name under the authentication service, or null. */
  public static BPasswordAuthenticationScheme scheme(String name)
  {
    BAuthenticationService service = (BAuthenticationService)Sys.getService(BAuthenticationService.TYPE);
    if (service == null || name == null) return null;
    for (BComponent c : service.getAuthenticationSchemes().getChildren(BComponent.class))
      if (c instanceof BPasswordAuthenticationScheme && ((BPasswordAuthenticationScheme)c).getSchemeName().equals(name))
        return (BPasswordAuthenticationScheme)c;
    return null;
  }

  /** A new instance of the registry's agent of that kind on the scheme's type, or null. */
  public static Object agent(BComponent scheme, Class<?> kind)
  {
    for (AgentInfo a : Sys.getRegistry().getAgents(scheme.getType()))
    {
      Class<?> c = a.getAgentType().getType().getTypeClass();
      if (kind.isAssignableFrom(c))
        try { return c.getDeclaredConstructor().newInstance(); }
        catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }
    return null;
  }
}
