package com.tridium.gradle.plugins.node.task

import org.gradle.api.logging.LogLevel
import org.gradle.work.DisableCachingByDefault

/**
 * Base for tasks that execute `npm`.
 */
@DisableCachingByDefault(because = "abstract super-class, not intended to be used directly")
abstract class NpmExecTask : JavaScriptTask() {
    init {
        // A nonzero npm exit value fails the task
        // automatically.
        isIgnoreExitValue = false
        workingDir = project.projectDir

        // npm output appears only at --info level to keep normal builds quiet.
        logging.captureStandardOutput(LogLevel.INFO)
    }
}
