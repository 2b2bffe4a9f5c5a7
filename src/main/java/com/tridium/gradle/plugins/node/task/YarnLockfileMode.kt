package com.tridium.gradle.plugins.node.task

/**
 * Yarn lockfile mode options.
 */
enum class YarnLockfileMode(private val argument: String) {

    /**
     * No lockfile writer is used and the lockfile is not read if it exists.
     */
    NONE("--no-lockfile"),

    /**
     * Do not generate the lockfile.
     */
    PURE("--pure-lockfile"),

    /**
     * Fail if the lockfile is outdated.
     */
    FROZEN("--frozen-lockfile");

    /**
     * @return the value in command line form
     */
    fun asArgument() = argument
}
