package com.tridium.gradle.plugins.module

import org.gradle.api.Action
import org.gradle.api.InvalidUserDataException
import org.gradle.api.artifacts.Dependency
import org.gradle.api.artifacts.ModuleDependencyCapabilitiesHandler
import org.gradle.api.artifacts.ProjectDependency
import org.gradle.api.artifacts.dsl.DependencyHandler

/**
 * Creates a dependency on the module test capability of a project dependency.
 */
fun DependencyHandler.moduleTestJar(notation: Any): Dependency {
    val dependency = create(notation)
    if (dependency is ProjectDependency) {
        // Requesting the project's "-module-test" capability selects its test variant rather than
        // its main output.
        dependency.capabilities(object : Action<ModuleDependencyCapabilitiesHandler> {
            override fun execute(t: ModuleDependencyCapabilitiesHandler) {
                t.requireCapabilities("com.tridium.project:${dependency.dependencyProject.name}-module-test")
            }
        })
        return dependency
    }
    // Any notation that does not resolve to a project dependency is rejected, since only projects
    // publish this capability.
    throw InvalidUserDataException("The 'moduleTestJar' notation is only useful for project dependencies. Use 'moduleTestApi' or 'moduleTestImplementation'")
}
