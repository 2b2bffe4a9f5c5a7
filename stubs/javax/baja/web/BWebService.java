// Stand-in for the framework's web service (javax.baja.web): a station service that runs the real
// Jetty 9.4 on loopback at httpPort while it is started. Its handler chain: the project's
// NiagaraSecurityHandler (Host header, TRACE), a root context, the project's NiagaraSessionHandler,
// then this stand-in's dispatcher. The dispatcher's sign-in is a plain stand-in: a session is
// authenticated by HTTP Basic against an enabled user of the user service whose "password" slot
// holds that password; the session then takes the authenticated timeout and an NTOKEN cookie.
// An authenticated request goes to "/ord?<ord>" or "/ord/<ord>": the servlet view the ord's view
// query names, else the view the hx web profile picks (the project's HxHyperlinkInfo); or to
// "/<name>/...": the servlet registered under that name with registerServlet, or named by a
// module's registration file (<servlet name="n" class="c"/>).
package javax.baja.web;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.agent.AgentInfo;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.ViewQuery;
import javax.baja.hx.BHxView;
import javax.baja.registry.Registry;
import javax.baja.hx.HxOp;
import javax.baja.security.PermissionException;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.security.BPassword;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.session.Session;

import com.tridium.hx.HxHyperlinkInfo;
import com.tridium.jetty.NiagaraSecurityHandler;
import com.tridium.jetty.NiagaraSessionHandler;
import com.tridium.session.SessionManager;
import com.tridium.web.BHostHeaderValidationSettings;
import com.tridium.web.CookieUtil;

public class BWebService extends BAbstractService
{
  public static final Property httpPort = newProperty(0, 80, null);
  public int getHttpPort() { return getInt(httpPort); }
  public void setHttpPort(int v) { setInt(httpPort, v, null); }
  /** The alias of the key store's certificate the HTTPS server presents. */
  public static final Property httpsCert = newProperty(0, "tridium", null);
  public String getHttpsCert() { return getString(httpsCert); }
  public void setHttpsCert(String v) { setString(httpsCert, v, null); }
  /** Passwords go out only over HTTPS. */
  public static final Property requireHttpsForPasswords = newProperty(0, true, null);
  public boolean getRequireHttpsForPasswords() { return getBoolean(requireHttpsForPasswords); }
  public void setRequireHttpsForPasswords(boolean v) { setBoolean(requireHttpsForPasswords, v, null); }
  public static final Property hostHeaderValidationSettings = newProperty(0, new BHostHeaderValidationSettings(), null);
  public BHostHeaderValidationSettings getHostHeaderValidationSettings() { return (BHostHeaderValidationSettings)get(hostHeaderValidationSettings); }

  /** Registers the servlet that answers "/name/...", initialising it as a container does. */
  public static void registerServlet(String name, HttpServlet servlet)
  {
    try
    {
      servlet.init(new javax.servlet.ServletConfig()
      {
        public String getServletName() { return name; }
        public javax.servlet.ServletContext getServletContext() { return null; }
        public String getInitParameter(String p) { return null; }
        public java.util.Enumeration<String> getInitParameterNames() { return java.util.Collections.emptyEnumeration(); }
      });
    }
    catch (javax.servlet.ServletException e) { throw new IllegalStateException(e); }
    HttpServlet old = SERVLETS.put(name, servlet);
    if (old != null) old.destroy();
  }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  public void serviceStarted() throws Exception
  {
    registerModuleServlets();
    // Unlike the framework's web service, this stub serves no HTTPS, so httpsCert and
    // requireHttpsForPasswords are read by nothing here.
    server = new Server(new InetSocketAddress("127.0.0.1", getHttpPort()));
    sessionHandler = new NiagaraSessionHandler();
    sessionHandler.setHandler(new Dispatcher());
    ContextHandler context = new ContextHandler("/");
    context.setHandler(sessionHandler);
    NiagaraSecurityHandler security = new NiagaraSecurityHandler();
    security.setHandler(context);
    server.setHandler(security);
    server.start();
    Sys.log.message("web service on http://127.0.0.1:" + getHttpPort() + "/");
  }

  public void serviceStopped() throws Exception
  {
    if (server != null) server.stop();
    server = null;
  }

  /** Registers the servlets modules name in their registration files: <servlet name="n" class="c"/>. */
  private static void registerModuleServlets() throws Exception
  {
    for (String module : Registry.get().getModuleNames())
    {
      java.net.URL url = BWebService.class.getClassLoader().getResource(module + "/" + Registry.FILE);
      if (url == null) continue;
      try (java.io.InputStream in = url.openStream())
      {
        org.w3c.dom.NodeList list = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("servlet");
        for (int i = 0; i < list.getLength(); i++)
        {
          org.w3c.dom.Element e = (org.w3c.dom.Element)list.item(i);
          if (!SERVLETS.containsKey(e.getAttribute("name")))
            registerServlet(e.getAttribute("name"), (HttpServlet)Class.forName(e.getAttribute("class")).getDeclaredConstructor().newInstance());
        }
      }
    }
  }

  private final class Dispatcher extends AbstractHandler
  {
    public void handle(String target, Request base, HttpServletRequest req, HttpServletResponse resp) throws IOException
    {
      base.setHandled(true);
      HttpSession session = req.getSession(true);
      String[] names = req.getRequestURI().split("/");
      HttpServlet open = names.length > 1 ? SERVLETS.get(names[1]) : null;
      if (open instanceof javax.baja.web.servlets.UnauthenticatedServlet)
      {
        try { open.service(req, resp); }
        catch (Exception e) { Sys.log.error("web request " + req.getRequestURI(), e); if (!resp.isCommitted()) resp.sendError(500); }
        return;
      }
      BUser user = login(req, resp, session);
      if (user != null && req.getRequestURI().equals("/j_security_check")) { resp.sendRedirect("/"); return; }
      if (user == null)
      {
        resp.setHeader("WWW-Authenticate", "Basic realm=\"station\"");
        resp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
        return;
      }
      Context cx = new BasicContext(user);
      req.setAttribute("niagara.context", cx);
      try
      {
        String path = req.getRequestURI();
        if (path.equals("/ord") || path.startsWith("/ord/"))
        {
          String ord = path.equals("/ord") ? req.getQueryString() : path.substring(5) + (req.getQueryString() == null ? "" : "?" + req.getQueryString());
          serveOrd(BOrd.make(URLDecoder.decode(ord == null ? "" : ord, StandardCharsets.UTF_8)), req, resp, cx);
          return;
        }
        String[] parts = path.split("/");
        HttpServlet servlet = parts.length > 1 ? SERVLETS.get(parts[1]) : null;
        if (servlet == null) { resp.sendError(HttpServletResponse.SC_NOT_FOUND); return; }
        servlet.service(req, resp);
      }
      catch (Exception e)
      {
        Sys.log.error("web request " + req.getRequestURI(), e);
        if (!resp.isCommitted()) resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(e));
      }
    }
  }

  /** The session's user; a session not yet signed in signs in by HTTP Basic. */
  private BUser login(HttpServletRequest req, HttpServletResponse resp, HttpSession session)
  {
    BUserService users = (BUserService)Sys.getService(BUserService.TYPE);
    String name = (String)session.getAttribute("niagara.user");
    if (name != null) return users.getUser(name);
    // A single sign-on servlet leaves the signed-in user in the web session for the security check.
    com.tridium.web.session.NiagaraWebSession web = com.tridium.web.session.WebSessionUtil.getSession(session);
    Object sso = web == null ? null : web.getAttribute("authenticationInfo");
    if (req.getRequestURI().equals("/j_security_check") && sso instanceof java.security.Principal)
    {
      BUser user = users.getUser(((java.security.Principal)sso).getName());
      web.setAttribute("authenticationInfo", null);
      if (user == null || !users.canLogin(user)) return null;
      session.setAttribute("niagara.user", user.getName());
      sessionHandler.updateToAuthenticatedMaxInactiveInterval((Session)session);
      resp.addCookie(CookieUtil.createCookie("NTOKEN", SessionManager.createNtoken(session.getId()), -1));
      return user;
    }
    String auth = req.getHeader("Authorization");
    if (auth == null || !auth.startsWith("Basic ")) return null;
    String[] pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
    BUser user = users.getUser(pair[0]);
    if (user == null || !users.canLogin(user) || pair.length < 2 || !(user.get("password") instanceof BPassword)
      || ((BPassword)user.get("password")).isDefault() || !((BPassword)user.get("password")).getValue().equals(pair[1]))
      return null;
    session.setAttribute("niagara.user", pair[0]);
    sessionHandler.updateToAuthenticatedMaxInactiveInterval((Session)session);
    resp.addCookie(CookieUtil.createCookie("NTOKEN", SessionManager.createNtoken(session.getId()), -1));
    return user;
  }

  /** A servlet view the ord's view query names, else the view the hx web profile picks for the target. */
  private void serveOrd(BOrd ord, HttpServletRequest req, HttpServletResponse resp, Context cx) throws Exception
  {
    OrdTarget target = ord.resolve(null, cx);
    HxOp op = new HxOp(new WebOp(req, resp, target, cx));
    ViewQuery vq = target.getViewQuery();
    BObject view = vq == null || vq.getViewId() == null || !Registry.get().hasType(vq.getViewId()) ? null : Sys.getType(vq.getViewId()).getInstance();
    if (!(view instanceof BServletView) || view instanceof BHxView)
    {
      try { view = HxHyperlinkInfo.getView(null, op); }
      catch (LocalizableRuntimeException e) { resp.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage()); return; }
      catch (PermissionException e) { resp.sendError(HttpServletResponse.SC_FORBIDDEN, e.getMessage()); return; }
      if (view == null && op.getAttribute("hxAgentInfo") instanceof AgentInfo) view = ((AgentInfo)op.getAttribute("hxAgentInfo")).getInstance();
    }
    if (!(view instanceof BServletView)) { resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No web view for " + ord); return; }
    try { ((BServletView)view).service(op); }
    catch (PermissionException e) { if (!resp.isCommitted()) resp.sendError(HttpServletResponse.SC_FORBIDDEN, e.getMessage()); }
  }

  private static final Map<String, HttpServlet> SERVLETS = new ConcurrentHashMap<>();
  static { registerServlet("login", new com.tridium.web.servlets.LoginServlet()); }
  private Server server;
  private NiagaraSessionHandler sessionHandler;

  public static final Type TYPE = Sys.loadType(BWebService.class);
  public Type getType() { return TYPE; }
}
