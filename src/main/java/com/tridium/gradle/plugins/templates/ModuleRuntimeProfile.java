package com.tridium.gradle.plugins.templates;

/**
 * The runtime profiles a generated module part can have; the names match the project name
 * suffixes (e.g. "myModule-rt").
 */
public enum ModuleRuntimeProfile
{
  /**
   * Declaration order is the iteration order of EnumSet and EnumMap, and so of part lists and the
   * runtimeProfiles attribute.
   */
  rt,
  ux,
  wb,
  se,
  doc
}
