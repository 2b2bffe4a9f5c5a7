/*
 * Matches dependency components that come from one particular project, named by its Gradle project
 * path, so they can be excluded from a configuration.
 */
package com.tridium.gradle.plugins.natives

import org.gradle.api.artifacts.component.ComponentIdentifier
import org.gradle.api.artifacts.component.ProjectComponentIdentifier
import org.gradle.api.specs.Spec

/** For excluding a project component from a configuration. */
internal class ProjectComponentFilter(private val projectPath: String) : Spec<ComponentIdentifier> {

  /**
   * Components that are not projects never match, and paths must be equal exactly: ":a" matches
   * ":a" but not ":a:b".
   */
  override fun isSatisfiedBy(element: ComponentIdentifier): Boolean =
    element is ProjectComponentIdentifier && element.projectPath == projectPath

}
