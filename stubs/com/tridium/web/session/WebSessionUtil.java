// Stand-in for the framework's lookup of the web session behind a servlet session (com.tridium.web.session).
package com.tridium.web.session;

import javax.servlet.http.HttpSession;

import com.tridium.session.SessionManager;

public final class WebSessionUtil
{
  private WebSessionUtil() {}

  /** The web session registered for the servlet session's id, or null. */
  public static NiagaraWebSession getSession(HttpSession session)
  {
    return session == null ? null : SessionManager.getNiagaraSession(session.getId(), NiagaraWebSession.class);
  }
}
