// Stand-in for the framework's session manager (com.tridium.session): the station's sessions by
// kind and id, the cause each closed session was closed with, and the NTOKENs (tokens a client
// may present instead of the session cookie) issued for sessions.
package com.tridium.session;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.tridium.authn.LoginFailureCause;

public final class SessionManager
{
  private SessionManager() {}

  public static void addSession(Object session, Class<?> kind) { sessions(kind).put(idOf(session), session); }

  /** The session of that kind and id, or null. */
  public static <T> T getNiagaraSession(String id, Class<T> kind)
  {
    return id == null ? null : kind.cast(sessions(kind).get(id));
  }

  /** Moves a session to its new id (a servlet session's id changed). */
  public static void changeSessionId(String oldId, String newId, Class<?> kind)
  {
    Object s = sessions(kind).remove(oldId);
    if (s != null) sessions(kind).put(newId, s);
    NTOKENS.replaceAll((token, id) -> id.equals(oldId) ? newId : id);
  }

  /** Removes a closed session, keeping the cause it was closed with and dropping its NTOKENs. */
  public static void removeSession(String id, Class<?> kind, LoginFailureCause cause)
  {
    sessions(kind).remove(id);
    NTOKENS.values().removeIf(id::equals);
    if (cause != null) CLOSE_CAUSES.put(id, cause);
  }

  /** The cause the session of that id was closed with, or null. */
  public static LoginFailureCause getCloseCause(String id) { return id == null ? null : CLOSE_CAUSES.get(id); }

  /** Issues a new NTOKEN for the session. */
  public static String createNtoken(String sessionId)
  {
    byte[] b = new byte[24];
    RANDOM.nextBytes(b);
    String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    NTOKENS.put(token, sessionId);
    return token;
  }

  /** The id of the live session of that kind the token was issued for, or null. */
  public static String getSessionFromNtoken(String ntoken, Class<?> kind, String uri)
  {
    String id = ntoken == null ? null : NTOKENS.get(ntoken);
    return id != null && sessions(kind).containsKey(id) ? id : null;
  }

  private static Map<String, Object> sessions(Class<?> kind)
  {
    // every session kind a session implements is one table: look it up under the web session kind
    return SESSIONS.computeIfAbsent(kind == null ? Object.class : root(kind), k -> new ConcurrentHashMap<>());
  }

  private static Class<?> root(Class<?> kind)
  {
    return com.tridium.web.session.NiagaraWebSession.class.isAssignableFrom(kind) ? com.tridium.web.session.NiagaraWebSession.class : kind;
  }

  private static String idOf(Object session) { return ((com.tridium.web.session.NiagaraWebSession)session).getId(); }

  private static final Map<Class<?>, Map<String, Object>> SESSIONS = new ConcurrentHashMap<>();
  private static final Map<String, LoginFailureCause> CLOSE_CAUSES = new ConcurrentHashMap<>();
  private static final Map<String, String> NTOKENS = new ConcurrentHashMap<>();
  private static final SecureRandom RANDOM = new SecureRandom();
}
