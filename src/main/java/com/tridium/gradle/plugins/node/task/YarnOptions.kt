/*
 * Turns the optional yarn settings into command-line flags.
 */
package com.tridium.gradle.plugins.node.task

import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Optional
import org.gradle.process.CommandLineArgumentProvider

/**
 * Yarn CLI options.
 */
internal abstract class YarnOptions : CommandLineArgumentProvider {

    /**
     * Control how the lockfile should be handled.
     */
    @get:Input
    @get:Optional
    abstract val lockfileMode: Property<YarnLockfileMode>

    /**
     * Write more verbose output.
     */
    @get:Input
    @get:Optional
    abstract val verbose: Property<Boolean>

    /**
     * The lockfile flag always comes before --verbose, so FROZEN with verbose true gives
     * [--frozen-lockfile, --verbose]. Unset values add nothing.
     */
    override fun asArguments(): Iterable<String> = mutableListOf<String>().also { args ->

        if (lockfileMode.isPresent) {
            args += lockfileMode.get().asArgument()
        }

        // An unset verbose counts as false.
        if (verbose.getOrNull() == true) {
            args += "--verbose"
        }
    }
}
