// Stand-in for the framework's fox sessions by id: the station's open client sessions
// (com.tridium.fox.session). A session is opened by the one who makes it (FoxSession).
package com.tridium.fox.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Fox
{
  private Fox() {}

  public static FoxSession getSession(String id) { return SESSIONS.get(id); }

  static final Map<String, FoxSession> SESSIONS = new ConcurrentHashMap<>();
}
