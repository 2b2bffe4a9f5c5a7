package com.tridium.saml.rp.servlet;

import com.tridium.saml.authnScheme.BSAMLAuthenticationScheme;
import com.tridium.saml.utils.SAMLUtils;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;

/**
 * Thread-safe map of InResponseToIDs with the corresponding scheme and timestamp that the request was sent.
 * The timestamp is used to remove stale entries.
 */
public final class SAMLInResponseToSchemeMap
{
  private SAMLInResponseToSchemeMap() {}
  
  /**
   * This task runs on the executor's thread and takes the same class lock as the synchronized
   * static methods, so the map is never touched concurrently.
   */
  private static class CleanupTask extends TimerTask
  {
    @Override
    public void run()
    {
      cleanup();
    }
    
    private static void cleanup()
    {
      synchronized (SAMLInResponseToSchemeMap.class)
      {
        // The map may have been destroyed after this run was scheduled. In that case the run does
        // nothing.
        if (schemeMap == null)
        {
          return;
        }
  
        if (SAMLUtils.isLoggable(Level.FINEST))
        {
          SAMLUtils.log(Level.FINEST, "Cleaning up SAML InResponseTo/Scheme Map.");
        }
  
        long threshold = System.currentTimeMillis() - STALE_THRESHOLD.get();
  
        Iterator<UUID> iterator = schemeMap.keySet().iterator();
        while (iterator.hasNext())
        {
          UUID uuid = iterator.next();
          BSAMLAuthenticationScheme scheme = schemeMap.get(uuid).getKey();
          //Don't remove requests until the timestamp is old enough for SAML response validation
          if ((schemeMap.get(uuid).getValue().compareTo(threshold - scheme.getTimeSkew().getMillis())) < 0)
          {
            if (SAMLUtils.isLoggable(Level.FINEST))
            {
              SAMLUtils.log(Level.FINEST, "Removing " + uuid.toString() + " from SAML InResponseTo/Scheme Map.");
            }
            iterator.remove();
          }
        }
      }
    }

  }
  
  /**
   * Calling this again first tears down any existing state. Reinitialising therefore drops all
   * pending IDs and starts a fresh executor, with the first cleanup 1 min later and then every 5
   * min.
   */
  static synchronized void init()
  {
    if (task != null || executor != null || schemeMap != null)
    {
      destroy();
    }
    if (SAMLUtils.isLoggable(Level.FINEST))
    {
      SAMLUtils.log(Level.FINEST, "Starting SAML inResponseTo/scheme map cleanup task executor.");
    }
  
    schemeMap = new HashMap<>();
    executor = Executors.newSingleThreadScheduledExecutor();
    task = executor.scheduleAtFixedRate(
        new CleanupTask(), 
        EXECUTOR_DELAY.get(), 
        EXECUTOR_FREQUENCY.get(), 
        TimeUnit.MILLISECONDS
    );
  }
  
  static synchronized void destroy()
  {
    if (SAMLUtils.isLoggable(Level.FINEST))
    {
      SAMLUtils.log(Level.FINEST, "Shutting down SAML inResponseTo/scheme map cleanup task executor.");
    }
  
    if (task != null)
    {
      // The interrupt flag matters little here because a running cleanup holds the class lock that
      // this method also holds, so the two cannot overlap.
      task.cancel(true);
      task = null;
      if (SAMLUtils.isLoggable(Level.FINEST))
      {
        SAMLUtils.log(Level.FINEST, "SAML inResponseTo/scheme map cleanup task cancelled.");
      }
    }
    if (executor != null)
    {
      executor.shutdownNow();
      executor = null;
      if (SAMLUtils.isLoggable(Level.FINEST))
      {
        SAMLUtils.log(Level.FINEST, "SAML inResponseTo/scheme map cleanup task executor shutdown.");
      }
    }
    if (schemeMap != null)
    {
      schemeMap.clear();
      schemeMap = null;
      if (SAMLUtils.isLoggable(Level.FINEST))
      {
        SAMLUtils.log(Level.FINEST, "SAML inResponseTo/scheme map cleared.");
      }
    }
  }
  
  /**
   * Puts the specified inResponseToID into the map with the corresponding authentication scheme and the timestamp of when the request was made.
   * @param inResponseToID the ID for which to store the scheme.
   * @param authenticationScheme the scheme to store with the specified inResponseToID.
   */
  static synchronized void putScheme(UUID inResponseToID, BSAMLAuthenticationScheme authenticationScheme)
  {
    // Before init or after destroy, IDs are silently not recorded. A response to such a request
    // will then find no scheme.
    if (schemeMap == null)
    {
      return;
    }
    
    // The timestamp is taken when the ID is stored, and cleanup ages each entry from that moment.
    // Reusing an ID replaces the entry and resets its age.
    AbstractMap.SimpleEntry<BSAMLAuthenticationScheme, Long> pair = new AbstractMap.SimpleEntry<>(authenticationScheme, System.currentTimeMillis());
    schemeMap.put(inResponseToID, pair);
  }

  /**
   * Retrieves and removes the scheme for the specified inResponseToID (from when the request was sent).
   * @param inResponseToID the ID for which to retrieve the scheme.
   * @return the authentication scheme corresponding with the specified inResponseToID.
   */
  @SuppressWarnings("WeakerAccess")
  public static synchronized BSAMLAuthenticationScheme getScheme(UUID inResponseToID)
  {
    if (schemeMap == null)
    {
      return null;
    }
    
    AbstractMap.SimpleEntry<BSAMLAuthenticationScheme, Long> pair = schemeMap.get(inResponseToID);
    BSAMLAuthenticationScheme authenticationScheme = (pair == null) ? null : pair.getKey();

    // The entry is removed even when it was found, so each InResponseTo ID can be resolved only
    // once. A replayed response gets null.
    schemeMap.remove(inResponseToID);
    return authenticationScheme;
  }
  
  private static final AtomicLong EXECUTOR_DELAY = new AtomicLong(TimeUnit.MINUTES.toMillis(1));
  private static final AtomicLong EXECUTOR_FREQUENCY = new AtomicLong(TimeUnit.MINUTES.toMillis(5));
  private static final AtomicLong STALE_THRESHOLD = new AtomicLong(TimeUnit.MINUTES.toMillis(10));
  
  private static Map<UUID, AbstractMap.SimpleEntry<BSAMLAuthenticationScheme, Long>> schemeMap;
  private static ScheduledExecutorService executor;
  private static ScheduledFuture<?> task;
}
