/*
 * Builds an exec command line from an optional interpreter and its arguments, a command and the
 * command's arguments. getExecutable and getArgs compute the executable and argument list from
 * these properties. mapExecutableAndArgs writes the results into the base exec settings, and both
 * exec and allArguments call it before running or reading them.
 */
package com.tridium.gradle.plugins.task

import org.gradle.api.InvalidUserDataException
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.AbstractExecTask
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Optional
import org.gradle.work.DisableCachingByDefault

/**
 * Allows splitting the interpreter and any required args from the command and its args.
 */
@DisableCachingByDefault(because = "abstract super-class, not intended to be used directly")
abstract class InterpreterExecTask : AbstractExecTask<InterpreterExecTask>(InterpreterExecTask::class.java) {

    @get:Input
    @get:Optional
    abstract val interpreter: Property<String>

    @get:Input
    @get:Optional
    abstract val interpreterArgs: ListProperty<String>

    @get:Input
    @get:Optional
    abstract val command: Property<String>

    @get:Input
    @get:Optional
    abstract val commandArgs: ListProperty<String>

    /**
     * The interpreter wins over the command, so when both are set the command becomes one of the
     * arguments.
     */
    override fun getExecutable(): String {
        return if (interpreter.isPresent) {
            interpreter.get()
        } else if (command.isPresent) {
            command.get()
        } else {
            throw InvalidUserDataException("Must specify a command")
        }
    }

    /**
     * With interpreter cmd, interpreterArgs [/c], command foo and commandArgs [a], this yields
     * [/c, foo, a].
     */
    override fun getArgs(): List<String> {
        val args = mutableListOf<String>()

        if (interpreter.isPresent) {
            args += interpreterArgs.get()
            args += command.get()
        }

        args += commandArgs.get()

        return args
    }

    @get:Internal
    val allArguments: List<String>
        get() {
            // Apply executable and args first so the command line reflects them
            mapExecutableAndArgs()

            // Drops the executable at index zero, leaving only the arguments.
            return commandLine.subList(1)
        }

    override fun exec() {
        mapExecutableAndArgs()
        super.exec()
    }

    private fun mapExecutableAndArgs() {
        // The cast selects the Object overload of setExecutable.
        setExecutable(executable as Any)
        setArgs(getArgs())
    }

    // Elements from start to the end of the list
    private fun <E> List<E>.subList(start: Int): List<E> {
        return subList(start, size)
    }
}
