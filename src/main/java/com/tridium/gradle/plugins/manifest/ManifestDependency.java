package com.tridium.gradle.plugins.manifest;

import org.gradle.api.provider.Property;
import org.gradle.api.tasks.Input;

/**
 * A module a manifest names: its vendor, name and version.
 */
public interface ManifestDependency
{
  /**
   * All three are inputs, so each must have a value before the task runs.
   */
  @Input
  Property<String> getVendor();

  @Input
  Property<String> getName();

  @Input
  Property<String> getVersion();
}
