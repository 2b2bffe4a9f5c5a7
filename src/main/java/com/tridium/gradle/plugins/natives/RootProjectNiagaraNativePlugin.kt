/*
 * Root-only plugin that registers a DevkitFactoryCache extension named devkitFactoryCache, so the
 * build holds one instance on its root project.
 */
package com.tridium.gradle.plugins.natives

import com.tridium.gradle.plugins.natives.devkit.DevkitFactoryCache
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.kotlin.dsl.create

/**
 * Setup the environment for Niagara native development.
 */
public class RootProjectNiagaraNativePlugin : Plugin<Project> {
  override fun apply(project: Project) {
    // Applying this to a subproject throws IllegalStateException and stops the build.
    check(project == project.rootProject) { "Can only be applied to the root project" }

    project.extensions.create<DevkitFactoryCache>("devkitFactoryCache")
  }
}
