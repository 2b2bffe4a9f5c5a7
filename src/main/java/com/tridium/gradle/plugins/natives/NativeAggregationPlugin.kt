package com.tridium.gradle.plugins.natives

import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.tasks.Copy
import org.gradle.kotlin.dsl.create
import org.gradle.kotlin.dsl.getValue
import org.gradle.kotlin.dsl.invoke
import org.gradle.kotlin.dsl.provideDelegate
import org.gradle.kotlin.dsl.registering

/**
 * Niagara Native Code Plugin that copies prebuilt native binaries.
 *
 * A native binary aggregator
 * - Provides a dependency configuration, `nativeImplementation`
 * - Adds **platforms** using `fromPlatform` on the `nativeAggregation` extension
 * - May specify an **installation directory** using the extension's `installDir`, otherwise defaults to
 *   `niagara/bin` under the build directory
 */
@Suppress("unused")
class NativeAggregationPlugin : Plugin<Project> {
    override fun apply(project: Project) {
        // A declaration-only bucket: neither resolvable nor consumable, so other configurations
        // must extend it to use its dependencies.
        project.configurations.create("nativeImplementation") {
            isCanBeConsumed = false
            isCanBeResolved = false
        }

        // The task is registered before the extension is created because the extension's
        // fromPlatform adds sources to this same task.
        val install by project.tasks.registering(Copy::class)
        val extension = project.extensions.create<NativeAggregationExtension>("nativeAggregation", project, install)
        // Set as a convention, so an explicit installDir in the build script overrides it while
        // the task still reads the property lazily.
        extension.installDir.convention(project.layout.buildDirectory.dir("niagara/bin"))
        install {
            group = "niagara native"
            description = "Aggregate native executables"
            into(extension.installDir)
        }
    }
}
