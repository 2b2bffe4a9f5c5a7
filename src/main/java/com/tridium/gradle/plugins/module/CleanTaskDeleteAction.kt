/*
 * Adds the outputs of the registered jar and moduleTestJar tasks to a Delete task's targets; named
 * throws if either task is missing.
 */
package com.tridium.gradle.plugins.module

import org.gradle.api.Project
import org.gradle.api.tasks.Delete

internal class CleanTaskDeleteAction(private val project: Project) : (Delete) -> Unit {
    override fun invoke(clean: Delete) {
        with(clean)
            {
                delete(project.tasks.named("jar"))
                delete(project.tasks.named("moduleTestJar"))
            }
    }
}
