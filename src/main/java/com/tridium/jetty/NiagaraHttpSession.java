package com.tridium.jetty;

import com.tridium.web.session.NiagaraWebSession;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The station's web session behind one or more servlet sessions sharing one id: the one it was
 * made for and those the other session handlers of the server create under the same id. Its
 * attributes are those of its servlet sessions.
 */
public class NiagaraHttpSession implements NiagaraWebSession
{
  public NiagaraHttpSession(HttpSession httpSession, HttpServletRequest request)
  {
    id = httpSession.getId();
    // the id the client asked for (cookie, token); a servlet session made under it takes that
    // super session's id
    superId = request.getRequestedSessionId() != null ? request.getRequestedSessionId() : id;
    // True only when the client asked for an id and the servlet session was given that very id.
    createdWithSuperSessionId = request.getRequestedSessionId() != null && superId.equals(id);
  }

  public String getId() { return id; }
  public String getSuperId() { return superId; }
  public boolean isCreatedWithSuperSessionId() { return createdWithSuperSessionId; }

  public void addHttpSession(HttpSession session)
  {
    // Duplicates are skipped, so one removal drops a session entirely.
    if (!httpSessions.contains(session)) httpSessions.add(session);
  }

  /** Forgets a servlet session; true when none is left. */
  boolean removeHttpSession(HttpSession session)
  {
    // Also returns true when the session was not held and the list was already empty.
    httpSessions.remove(session);
    return httpSessions.isEmpty();
  }

  void setId(String id) { this.id = id; }

  public Object getAttribute(String name)
  {
    // Returns the first non-null value in the order sessions were added. Null when no session
    // holds one.
    for (HttpSession s : httpSessions)
    {
      Object v = s.getAttribute(name);
      if (v != null) return v;
    }
    return null;
  }

  public void setAttribute(String name, Object value)
  {
    // Written to every servlet session, so a read from any of them agrees. With no sessions held,
    // the value is dropped.
    for (HttpSession s : httpSessions) s.setAttribute(name, value);
  }

  /**
   * Volatile because the id-change listener calls setId while other threads read the id.
   */
  private volatile String id;
  private final String superId;
  private final boolean createdWithSuperSessionId;
  /**
   * Copy-on-write, so attribute loops can run while sessions are added or removed concurrently.
   */
  private final List<HttpSession> httpSessions = new CopyOnWriteArrayList<>();
}
