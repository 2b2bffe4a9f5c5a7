// Stand-in for the framework's fox session of a workbench client; the client's files live under
// a folder on this machine (com.tridium.fox.session).
package com.tridium.fox.session;

import java.io.File;

import com.tridium.fox.sys.BFoxConnection;

public class FoxSession
{
  /** Opens a session of the given id whose client file space is the folder. */
  public FoxSession(String id, File clientHome)
  {
    this.id = id;
    this.connection = new BFoxConnection(clientHome);
    Fox.SESSIONS.put(id, this);
  }

  /** The session of a client connection to a remote station, with the station's hello. */
  public FoxSession(String id, BFoxConnection connection, java.util.Map<String, String> remoteHello)
  {
    this.id = id;
    this.connection = connection;
    this.remoteHello = new Hello(remoteHello);
  }

  /** The remote station's hello: its station name and versions. */
  public Hello getRemoteHello() { return remoteHello; }
  public static final class Hello
  {
    Hello(java.util.Map<String, String> values) { this.values = values; }
    public String getString(String name, String def) { return values.getOrDefault(name, def); }
    private final java.util.Map<String, String> values;
  }
  private Hello remoteHello = new Hello(java.util.Map.of());

  /** The session of a client connection (not listed among the station's sessions). */
  public FoxSession(BFoxConnection connection) { this.id = "client"; this.connection = connection; }

  /** The value cached in the session under the key, computed once. */
  public Object getFromCache(String key, java.util.function.Function<String, Object> compute) { return cache.computeIfAbsent(key, compute); }
  private final java.util.Map<String, Object> cache = new java.util.concurrent.ConcurrentHashMap<>();

  public Object conn() { return connection; }
  public String getId() { return id; }
  public void close() { Fox.SESSIONS.remove(id); }

  private final String id;
  private final BFoxConnection connection;
}
