/*
 * Runs yarn in the project directory, with command-line flags supplied by the nested YarnOptions.
 * It tracks package.json as its input file and treats an existing node_modules folder as a sign
 * that the install has already been done.
 */
package com.tridium.gradle.plugins.node.task

import javax.inject.Inject
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.file.ProjectLayout
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Nested
import org.gradle.api.tasks.PathSensitive
import org.gradle.api.tasks.PathSensitivity
import org.gradle.work.DisableCachingByDefault

/**
 * Wrapper for Yarn install workspace.
 */
@DisableCachingByDefault(because = "doesn't make sense to cache")
internal abstract class YarnInstall @Inject constructor(
) : NpmExecTask() {

    /**
     * Node modules dir.
     */
    @get:Internal
    abstract val nodeModulesDirectory: DirectoryProperty

    /**
     * Package JSON file.
     */
    @get:InputFile
    @get:PathSensitive(PathSensitivity.NONE)
    abstract val packageJson: RegularFileProperty

    /**
     * Yarn options.
     */
    @get:Nested
    abstract val options: YarnOptions

    @get:Inject
    protected abstract val projectLayout: ProjectLayout


    init {
        // Defaults to the project's node_modules; this folder only feeds the up-to-date check
        // below.
        nodeModulesDirectory.convention(projectLayout.projectDirectory.dir("node_modules"))

        packageJson.convention(projectLayout.projectDirectory.file("package.json"))

        // Options become extra arguments when the command runs, and their annotated properties
        // count as task inputs.
        argumentProviders.add(options)

        command.set("yarn")


        // Deleting node_modules forces yarn to run again.
        outputs.upToDateWhen { nodeModulesDirectory.get().asFile.exists() }
    }


}
