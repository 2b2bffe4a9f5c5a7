package com.tridium.jetty;

import com.tridium.session.SessionManager;
import com.tridium.web.session.NiagaraWebSession;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionIdListener;

/**
 * Keeps the station's web session under its servlet session's id when that id changes.
 */
public class SessionIdChangeHandler implements HttpSessionIdListener
{
  @Override
  public void sessionIdChanged(HttpSessionEvent event, String oldSessionId)
  {
    String newId = event.getSession().getId();
    // Looked up under the old id, before the manager re-keys it.
    NiagaraWebSession session = SessionManager.getNiagaraSession(oldSessionId, NiagaraWebSession.class);
    // The session's own id changes before the re-key, so it already reports the new id when found
    // under it. Other session types are only re-keyed.
    if (session instanceof NiagaraHttpSession) ((NiagaraHttpSession)session).setId(newId);
    SessionManager.changeSessionId(oldSessionId, newId, NiagaraWebSession.class);
  }
}
