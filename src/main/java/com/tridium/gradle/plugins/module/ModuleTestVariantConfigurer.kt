/*
 * Registers a moduleTest feature backed by the given source set, so consumers can select it by
 * capability.
 */
package com.tridium.gradle.plugins.module

import org.gradle.api.Project
import org.gradle.api.plugins.JavaPluginExtension
import org.gradle.api.tasks.SourceSet

// Register the moduleTest variant
internal class ModuleTestVariantConfigurer(val project: Project, val moduleTestSourceSet: SourceSet) : Function1<JavaPluginExtension, Unit> {
    override fun invoke(extension: JavaPluginExtension) {
        extension.registerFeature("moduleTest") {
            this.usingSourceSet(moduleTestSourceSet)
            // A project named foo gives capability foo-module-test at a fixed version of 1.0.
            this.capability("com.tridium.project", "${project.name}-module-test", "1.0")
        }
    }
}
