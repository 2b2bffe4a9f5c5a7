/*
 * Runs the node command from the project directory, setting both in init so that task
 * configuration can override them.
 */
package com.tridium.gradle.plugins.node.task

import org.gradle.api.tasks.TaskAction
import org.gradle.work.DisableCachingByDefault

@DisableCachingByDefault(because = "doesn't make sense to cache")
abstract class NodeExec : JavaScriptTask() {
    init {
        command.set("node")
        workingDir = project.projectDir
    }

    @TaskAction
    override fun exec() = super.exec()
}
