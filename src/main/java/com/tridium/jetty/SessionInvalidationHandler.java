package com.tridium.jetty;

import com.tridium.authn.LoginFailureCause;
import com.tridium.session.SessionManager;
import com.tridium.web.session.NiagaraWebSession;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Closes the station's web session when the last servlet session behind it is invalidated
 * (expired or logged out).
 */
public class SessionInvalidationHandler implements HttpSessionListener
{
  @Override
  public void sessionCreated(HttpSessionEvent event) {}

  @Override
  public void sessionDestroyed(HttpSessionEvent event)
  {
    String id = event.getSession().getId();
    NiagaraWebSession session = SessionManager.getNiagaraSession(id, NiagaraWebSession.class);
    // The station session is kept while other servlet sessions remain behind it. For any other
    // session type, or none found, removal goes ahead.
    if (session instanceof NiagaraHttpSession && !((NiagaraHttpSession)session).removeHttpSession(event.getSession()))
      return;
    // The cause is recorded as expiry for every invalidation, logout included.
    SessionManager.removeSession(id, NiagaraWebSession.class, LoginFailureCause.SESSION_EXPIRED);
  }
}
