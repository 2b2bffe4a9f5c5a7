/*
 * Writes the Yarn workspace package.json by serializing a nested YarnPackage into the output file,
 * which defaults to package.json in the project directory. The task's sortWorkspaces flag is wired
 * into the package object lazily, so its value is read only when the JSON is produced.
 */
package com.tridium.gradle.plugins.node.task

import com.tridium.gradle.plugins.node.util.YarnPackage
import org.apache.commons.io.FileUtils
import org.gradle.api.Action
import org.gradle.api.DefaultTask
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Nested
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.TaskAction
import org.gradle.work.DisableCachingByDefault

/**
 * Build the 'package.json' for the Yarn workspace.
 */
@DisableCachingByDefault(because = "doesn't make sense to cache")
internal abstract class WriteWorkspacePackageJson : DefaultTask() {

    /**
     * The output JSON file.
     */
    @get:OutputFile
    abstract val outputFile: RegularFileProperty

    /**
     * JSON package properties.
     */
    @get:Nested
    abstract val packageJson: YarnPackage

    /**
     * Should the package workspace members be sorted.
     */
    @get:Input
    abstract val sortWorkspaces: Property<Boolean>

    init {
        outputFile.set(project.layout.projectDirectory.file("package.json"))
        // Links the two properties as a provider, so setting false below, or any later
        // build-script value, flows through.
        packageJson.sortWorkspaces.set(sortWorkspaces)

        sortWorkspaces.set(false)
    }

    /**
     * Lets build scripts configure the nested package in a block.
     */
    fun packageJson(action: Action<in YarnPackage>) = action.execute(packageJson)

    @TaskAction
    fun writePackageJson() {
        outputFile.asFile.get().apply {
            // Removes any stale file before it is rewritten.
            if (exists()) FileUtils.forceDelete(this)
            // The use block closes the writer even if serialization throws.
            outputStream().writer().use { writer ->
                packageJson.toJson(writer)
                writer.flush()
            }
        }
    }
}
