/*
 * Turns off the configured task but keeps its dependency on the test jar task, so running it still
 * builds the test jar.
 */
package com.tridium.gradle.plugins.module

import org.gradle.api.Action
import org.gradle.api.Task
import org.gradle.api.tasks.TaskProvider

internal class DisabledDependsOnTestJarAction(private val moduleTestJarTask: TaskProvider<*>) : Action<Task> {
    override fun execute(task: Task) {
        task.enabled = false
        task.dependsOn(moduleTestJarTask)
    }
}
