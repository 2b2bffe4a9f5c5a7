/*
 * Implements ISystemEnvironment by passing each call straight to java.lang.System, so reads see
 * the JVM's current system properties and the process environment.
 */
package com.tridium.gradle.plugins.environment;

import java.util.Map;
import java.util.Properties;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DefaultSystemEnvironment implements ISystemEnvironment
{
  @Nullable @Override public String getSystemProperty(String key, String defaultValue) { return System.getProperty(key, defaultValue); }

  @Nullable @Override public String getSystemProperty(String key) { return System.getProperty(key); }

  /**
   * Returns the JVM's live properties object rather than a copy, so changes made through it affect
   * the whole JVM.
   */
  @Nonnull @Override public Properties getSystemProperties() { return System.getProperties(); }

  @Nonnull @Override public Map<String, String> getSystemEnvironment() { return System.getenv(); }

  @Nullable @Override public String getSystemEnvironment(String key) { return System.getenv(key); }
}
