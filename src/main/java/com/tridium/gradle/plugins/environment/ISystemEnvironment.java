/*
 * Lets callers read JVM system properties and environment variables through an instance;
 * single-key lookups may return null when the key is absent, while the whole-set methods are
 * declared non-null.
 */
package com.tridium.gradle.plugins.environment;

import java.util.Map;
import java.util.Properties;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface ISystemEnvironment
{
  @Nonnull Properties getSystemProperties();
  @Nullable String getSystemProperty(String key, String defaultValue);
  @Nullable String getSystemProperty(String key);

  @Nonnull Map<String, String> getSystemEnvironment();
  @Nullable String getSystemEnvironment(String key);
}
