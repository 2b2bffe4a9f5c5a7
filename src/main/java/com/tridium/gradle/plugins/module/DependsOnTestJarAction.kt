/*
 * Makes the configured task depend on the test jar task, so the test jar is built first.
 */
package com.tridium.gradle.plugins.module

import org.gradle.api.Action
import org.gradle.api.Task
import org.gradle.api.tasks.TaskProvider

internal class DependsOnTestJarAction(private val moduleTestJarTask: TaskProvider<*>) : Action<Task> {
    override fun execute(task: Task) {
        task.dependsOn(moduleTestJarTask)
    }
}
