/*
 * Looks up an exec task by the name given with --task and prints its environment, one key=value
 * per line, followed by its full command line.
 */
package com.tridium.gradle.plugins.task

import org.gradle.api.DefaultTask
import org.gradle.api.InvalidUserDataException
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.TaskAction
import org.gradle.api.tasks.options.Option
import org.gradle.work.DisableCachingByDefault

/**
 * Prints the environment and full command line of a [NiagaraEnvironmentAwareExec] task.
 */
@DisableCachingByDefault(because = "doesn't make sense to cache")
abstract class NiagaraEnvironmentAwareExecInfo : DefaultTask() {

    @get:Option(option = "task", description = "Task to get info for")
    @get:Input
    abstract val taskPath: Property<String>

    @TaskAction
    fun dumpInfo() {
        // Resolves the name among this project's tasks, and get creates the task if it was
        // registered lazily.
        val task = project.tasks.named(taskPath.get()).get()
        if (task !is NiagaraEnvironmentAwareExec) {
            throw InvalidUserDataException("Task ${task.path} is not an Exec task!")
        }

        val environmentText = task.mapEnvironment()
        println(environmentText)

        val commandLineText = task.mapFullCommandLine()
        println(commandLineText)
    }

    /**
     * Reading allArguments first writes the executable and arguments into the task; a Windows task
     * with command foo and argument a prints cmd /c foo a.
     */
    fun NiagaraEnvironmentAwareExec.mapFullCommandLine(): String {
        val fullCommand = mutableListOf<String>()
        fullCommand.add(executable)
        fullCommand.addAll(allArguments)

        return fullCommand.joinToString(" ")
    }

    /**
     * Uses the merged Niagara environment from getEnvironment.
     */
    fun NiagaraEnvironmentAwareExec.mapEnvironment(): String {
        return environment
            .map { "${it.key}=${it.value}" }
            .joinToString(System.lineSeparator())
    }
}
