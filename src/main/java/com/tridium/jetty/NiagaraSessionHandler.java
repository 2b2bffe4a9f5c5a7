package com.tridium.jetty;

import com.tridium.authn.LoginFailureCause;
import com.tridium.session.SessionManager;
import com.tridium.web.CookieUtil;
import com.tridium.web.session.NiagaraWebSession;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.web.authn.AuthMessage;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.http.HttpCookie;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.session.Session;
import org.eclipse.jetty.server.session.SessionHandler;

public class NiagaraSessionHandler extends SessionHandler
{

  public NiagaraSessionHandler()
  {
    addEventListener(new SessionIdChangeHandler());
    addEventListener(new SessionInvalidationHandler());
  }

  @Override
  protected void doStart() throws Exception
  {
    if (getServer() == null)
    {
      LOGGER.severe("Cannot start NiagaraSessionHandler when Server is null");
      throw new IllegalStateException("Cannot start NiagaraSessionHandler when Server is null");
    }

    super.doStart();

    /* for unauthenticated clients set a short timeout */
    setMaxInactiveInterval(UNAUTHENTICATED_MAX_INACTIVE_TIME);
  }

  /**
   * Marks the session as accessed, and also every session with the same id held by the other
   * session handlers sharing this handler's session id manager.
   **/
  @Override
  public HttpCookie access(HttpSession session, boolean secure)
  {
    if (session instanceof Session)
    {
      Session s = (Session) session;
      Set<SessionHandler> sessionHandlers = s.getSessionHandler().getSessionIdManager().getSessionHandlers();

      for (SessionHandler sessionHandler : sessionHandlers)
      {
        // Runs under doPrivileged so the lookup in other handlers does not depend on the caller's
        // permissions.
        Session matchingSession = AccessController.doPrivileged((PrivilegedAction<Session>) () -> sessionHandler.getSession(s.getId()));
        if (matchingSession != null)
        {
          // A NiagaraSessionHandler is given accessSingle rather than access, which would loop
          // back through every handler again.
          if (sessionHandler instanceof NiagaraSessionHandler)
          {
            ((NiagaraSessionHandler) sessionHandler).accessSingle(matchingSession, secure);
          }
          else
          {
            sessionHandler.access(matchingSession, secure);
          }
        }
      }

    }

    // The loop has already accessed this session if this handler is in the shared set, so it may
    // be accessed twice.
    return super.access(session, secure);
  }

  private void accessSingle(HttpSession session, boolean secure)
  {
    super.access(session, secure);
  }

  /**
   * Raises the timeout to the authenticated value for this session and for every session sharing
   * its id across handlers.
   */
  public void updateToAuthenticatedMaxInactiveInterval (Session session)
  {
    Set<SessionHandler> sessionHandlers = session.getSessionHandler().getSessionIdManager().getSessionHandlers();

    for (SessionHandler sessionHandler : sessionHandlers)
    {
      Session matchingSession = AccessController.doPrivileged((PrivilegedAction<Session>) () -> sessionHandler.getSession(session.getId()));
      if (matchingSession != null)
      {
        matchingSession.setMaxInactiveInterval(AUTHENTICATED_MAX_INACTIVE_TIME);
      }
    }

    session.setMaxInactiveInterval(AUTHENTICATED_MAX_INACTIVE_TIME);
  }

  /**
   * this method overrides the jetty default and finds the jetty session based on information passed in the request.
   * This will override the default jetty behaviour
   */
  @Override
  protected void checkRequestedSessionId(Request baseRequest, HttpServletRequest request)
  {
    //Call super first because we should first see if a standard jetty session is present
    super.checkRequestedSessionId(baseRequest, request);

    String requested_session_id = request.getRequestedSessionId();
    // The close cause is looked up with the original requested id, before the id is replaced from
    // the Authorization header or the NTOKEN cookie.
    LoginFailureCause cause = SessionManager.getCloseCause(requested_session_id);
    HttpSession session = request.getSession(false);

    // There doesn't appear to be a valid HttpSession for this browser session
    if (requested_session_id == null || session == null)
    {
      /*
       * clients may send an Authorization header instead of cookies; its handshakeToken
       * or (for the bearer scheme) authToken parameter is used as the session id
       */
      String authHeader = request.getHeader("Authorization");
      if (authHeader != null)
      {
        try
        {
          // A header that cannot be decoded throws IllegalArgumentException and leaves the request
          // without a session.
          AuthMessage message = AuthMessage.decodeFromString(authHeader);
          //Try to fetch any handshakeToken parameter
          requested_session_id = message.getParameter("handshakeToken");
          if ((requested_session_id == null) && message.getScheme().equalsIgnoreCase("BEARER"))
          {
            requested_session_id = message.getParameter("authToken");
          }

          if (requested_session_id != null)
          {
            // Look up the session for the token
            session = getHttpSession(requested_session_id);
            // The requested id is set even if the session proves invalid, but the local id is
            // cleared so the NTOKEN check below still runs.
            baseRequest.setRequestedSessionId(requested_session_id);

            if ((session != null) && isValid(session))
            {
              baseRequest.setSession(session);
            }
            else
            {
              requested_session_id = null;
            }
          }
        }
        catch (IllegalArgumentException e)
        {
          // an undecodable Authorization header is ignored
        }
      }
    }

    Cookie token = CookieUtil.getCookieFromName(request, "NTOKEN");
    // NTOKEN is consulted only when neither the cookie session nor the Authorization header gave a
    // usable session.
    if ((token != null) && (requested_session_id == null || session == null))
    {
      String NToken = token.getValue();
      String uri = request.getRequestURI();
      requested_session_id = SessionManager.getSessionFromNtoken(NToken, NiagaraHttpSession.class, uri);

      if (requested_session_id != null)
      {
        session = getHttpSession(requested_session_id);
        baseRequest.setRequestedSessionId(requested_session_id);
        // Always true here, because this branch runs only when the id is non-null.
        baseRequest.setRequestedSessionIdFromCookie(requested_session_id != null);
        if ((session != null) && isValid(session))
        {
          baseRequest.setSession(session);
        }

        /* for the killntokens servlet, send the session cookie back with the response */
        if (uri.startsWith("/wb/killntokens") && session != null)
        {
          // The cookie is sent only when the token mapped to a live session.
          HttpCookie cookie = getSessionCookie(session, request.getContextPath(), request.isSecure());
          ((Request) request).getResponse().addCookie(cookie);
        }
      }

      /* remove an NTOKEN cookie that no longer maps to a valid session; the removal cookie is not httpOnly */
      if (requested_session_id == null || session == null || !isValid(session))
      {
        // An empty value with a max age of zero tells the browser to delete the cookie.
        Cookie removeNtoken = CookieUtil.createCookie("NTOKEN", "", 0);
        removeNtoken.setHttpOnly(false);
        ((Request) request).getResponse().addCookie(removeNtoken);
      }
    }

    if (cause != null)
    {
      // Creates a session if needed so the login failure cause can be stored for later reading.
      session = request.getSession(true);
      session.setAttribute("loginFailureCause", cause);
    }
  }


  /**
   * This handles the creation of the session.
   */
  @Override
  @SuppressWarnings("deprecation")
  public HttpSession newHttpSession(HttpServletRequest request)
  {
    if (request == null)
    {
      LOGGER.warning("Cannot create new HttpSession for null HttpServletRequest");
      throw new IllegalArgumentException("Cannot create new HttpSession for null HttpServletRequest");
    }

    // Session creation is refused until the handler has started and has a server, matching the
    // check in doStart.
    if (!isStarted())
    {
      LOGGER.warning("Cannot create new HttpSession when SessionHandler not running");
      throw new IllegalStateException("Cannot create new HttpSession when SessionHandler not running");
    }

    if (getServer() == null)
    {
      LOGGER.warning("Cannot create new HttpSession when Server is null");
      throw new IllegalStateException("Cannot create new HttpSession when Server is null");
    }

    HttpSession httpSession = super.newHttpSession(request);
    if (httpSession == null)
    {
      LOGGER.warning(() -> String.format("[%s] Failed to create new HttpSession, returning null", request.getRequestURI()));
      return null;
    }

    final HttpSession finalHttpSession = httpSession;
    LOGGER.fine(() -> String.format("[%s] Created new HttpSession: id = %s", request.getRequestURI(), finalHttpSession.getId()));

    /* Get a Niagara session which may be a session already linked to the id of the new HttpSession;
     * otherwise create and register one
    */
    NiagaraHttpSession niagaraSession = (NiagaraHttpSession)
      SessionManager.getNiagaraSession(finalHttpSession.getId(), NiagaraWebSession.class);

    // When a Niagara session is already linked to this id it is reused, and the new HttpSession is
    // attached to it below.
    if (niagaraSession == null)
    {
      niagaraSession = new NiagaraHttpSession(finalHttpSession, request);
      SessionManager.addSession(niagaraSession, NiagaraWebSession.class);
      if (LOGGER.isLoggable(Level.FINE))
      {
        LOGGER.fine(String.format("[%s] Created new NiagaraHttpSession: id = %s, superId = %s",
          request.getRequestURI(), niagaraSession.getId(), niagaraSession.getSuperId()));
      }
    }

    if (niagaraSession.isCreatedWithSuperSessionId())
    {
      // Zero is passed through to the servlet session; for sessions created with a super session
      // id this replaces the short unauthenticated timeout.
      finalHttpSession.setMaxInactiveInterval(0);
    }

    niagaraSession.addHttpSession(finalHttpSession);

    return finalHttpSession;
  }

  @Override
  public void invalidate(String id)
  {
    // Invalidation runs with this class's privileges, whatever the caller's permissions.
    AccessController.doPrivileged((PrivilegedAction<Void>) () ->
                                  {
                                    super.invalidate(id);
                                    return null;
                                  });
  }

  /* in seconds; configured in minutes, default 4 hours */
  private static final int AUTHENTICATED_MAX_INACTIVE_TIME = (int)TimeUnit.MINUTES.toSeconds(
    AccessController.doPrivileged((PrivilegedAction<Long>) () -> Long.getLong("niagara.session.inactive.time", 240L)));

  /* unauthenticated, in seconds; default 2 minutes */
  private static final int UNAUTHENTICATED_MAX_INACTIVE_TIME = AccessController.doPrivileged(
    (PrivilegedAction<Integer>) () -> Integer.getInteger("niagara.session.unauthenticated.inactive.time", 120));

  private static final Logger LOGGER = Logger.getLogger(NiagaraSessionHandler.class.getName());
}
