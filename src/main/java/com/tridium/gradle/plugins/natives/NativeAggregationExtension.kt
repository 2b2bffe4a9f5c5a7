/*
 * Lets a build add platforms whose prebuilt binaries go to one shared Copy task. Each call creates
 * that platform's consumer configurations and adds them to the task as sources.
 */
package com.tridium.gradle.plugins.natives

import javax.inject.Inject

import org.gradle.api.Project
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.tasks.Copy
import org.gradle.api.tasks.TaskProvider
import org.gradle.kotlin.dsl.get
import org.gradle.kotlin.dsl.invoke

abstract class NativeAggregationExtension @Inject constructor(
    private val project: Project,
    private val copyTask: TaskProvider<Copy>
) {
    abstract val installDir: DirectoryProperty

    fun fromPlatform(platformName: String) {
        val platform = NiagaraNativePlatform(platformName)
        // This must run before the name lookups below, because they expect configurations that
        // this call has already created.
        project.createBinaryConsumerConfigurations(platform)

        copyTask {
            from(project.configurations["binaries${platform.asTaskName()}"])
            // Test binaries go into a "tests" subfolder of the copy destination, apart from the
            // regular binaries.
            from(project.configurations["testBinaries${platform.asTaskName()}"]) { into("tests") }
        }
    }
}
