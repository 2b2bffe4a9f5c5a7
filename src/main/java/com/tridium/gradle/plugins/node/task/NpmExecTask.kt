package com.tridium.gradle.plugins.node.task

import org.gradle.api.logging.LogLevel
import org.gradle.work.DisableCachingByDefault

/**
 * Base for tasks that execute `npm`.
 */
@DisableCachingByDefault(because = "abstract super-class, not intended to be used directly")
abstract class NpmExecTask : JavaScriptTask() {
    init {
        // Subclasses must inspect the exit value themselves; npm failures do not fail the task
        // automatically.
        isIgnoreExitValue = true
        workingDir = project.projectDir

        // npm output appears only at --info level to keep normal builds quiet.
        logging.captureStandardOutput(LogLevel.INFO)
    }
}
