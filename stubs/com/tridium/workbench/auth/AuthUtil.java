// Stand-in for the framework's workbench credential cache: credentials saved by the login for a
// realm key (prefix and realm name), kept in memory for the workbench's run (com.tridium.workbench.auth).
package com.tridium.workbench.auth;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.security.BICredentials;

public final class AuthUtil
{
  public static BICredentials getCredentials(String realm) { return SAVED.get(realm); }
  public static boolean hasSavedCredentials(String realm) { return SAVED.containsKey(realm); }
  public static void saveCredentials(String realm, BICredentials credentials) { SAVED.put(realm, credentials); }
  public static void deleteCredentials(String realm) { SAVED.remove(realm); }

  private static final Map<String, BICredentials> SAVED = new ConcurrentHashMap<>();
  private AuthUtil() {}
}
