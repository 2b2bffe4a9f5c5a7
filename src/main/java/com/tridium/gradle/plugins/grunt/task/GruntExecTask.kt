/*
 * Base task for grunt runs. It sets the command to grunt, runs in the project directory and logs
 * grunt's stdout at INFO. tasks() collects the grunt task names in commandArgs, and exec() logs
 * the full argument list before delegating to JavaScriptTask.
 */
package com.tridium.gradle.plugins.grunt.task

import com.tridium.gradle.plugins.node.task.JavaScriptTask
import javax.inject.Inject
import org.gradle.api.file.ProjectLayout
import org.gradle.api.logging.LogLevel
import org.gradle.api.tasks.TaskAction
import org.gradle.work.DisableCachingByDefault

@DisableCachingByDefault(because = "abstract super-class, not intended to be used directly")
abstract class GruntExecTask @Inject constructor() : JavaScriptTask() {
    init {
        command.set("grunt")
        workingDir = projectLayout.projectDirectory.asFile
        logging.captureStandardOutput(LogLevel.INFO)
    }

    /**
     * Set the grunt tasks to execute.
     */
    fun tasks(vararg tasks: String) {
        // Names are appended, so repeated calls add to earlier ones rather than replacing them.
        commandArgs.addAll(*tasks)
    }

    @get:Inject
    protected abstract val projectLayout: ProjectLayout

    @TaskAction
    override fun exec() {
        // The guard avoids building the joined string when INFO logging is off.
        if (logger.isInfoEnabled) {
            logger.info("Running Grunt tasks: {}", commandArgs.get().joinToString(" "))
        }
        super.exec()
    }
}
