/*
 * Turns any jar { } block in a build script into a build failure that points to the module task
 * instead.
 */
package com.tridium.gradle.plugins.module.extension

import groovy.lang.Closure
import org.gradle.api.Project
import org.gradle.util.Configurable

/**
 * Rejects any use of `jar { }` in build scripts.
 */
open class JarExtension(private val project: Project) : Configurable<JarExtension>
{
    companion object
    {
        private const val ERROR_MESSAGE = "The use of jar { } in buildscripts is no longer supported. Use tasks.named(\"module\", Module) { } instead"
    }

    override fun configure(cl: Closure<*>): JarExtension
    {
        // Logged before throwing so the message also appears in the build log.
        project.logger.warn(ERROR_MESSAGE)
        throw UnsupportedOperationException(ERROR_MESSAGE)
    }
}
