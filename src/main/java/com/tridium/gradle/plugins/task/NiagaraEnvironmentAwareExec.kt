/*
 * Runs a command through a platform shell launcher, with the exec environment extended by a
 * Niagara environment. The platform setter and the init block choose the interpreter.
 * getEnvironment merges the Niagara variables into the inherited map, and exec writes that merged
 * map back before handing off to the interpreter-aware base.
 */
package com.tridium.gradle.plugins.task

import com.tridium.gradle.plugins.niagara.NiagaraEnvironmentAwareTask
import com.tridium.gradle.plugins.niagara.extension.NiagaraEnvironment
import com.tridium.gradle.plugins.niagara.util.NiagaraPlatform
import org.gradle.api.tasks.Internal
import org.gradle.work.DisableCachingByDefault

/**
 * Exec that's environment can be configured with our special Platform and Niagara Environment environment keys.
 */
@DisableCachingByDefault(because = "abstract super-class, not intended to be used directly")
abstract class NiagaraEnvironmentAwareExec : InterpreterExecTask(), NiagaraEnvironmentAwareTask {

    /**
     * Defaults to the current platform; the initializer does not run the setter, so init applies
     * the interpreter.
     */
    @get:Internal
    protected var platform: NiagaraPlatform = NiagaraPlatform.getCurrent()
        // Reconfigure the interpreter whenever the platform changes
        set(value) {
            field = value
            configureInterpreterForPlatform()
        }

    @Internal
    override fun getEnvironment(): MutableMap<String, Any> {
        val env = niagaraEnvironment.get() as NiagaraEnvironment
        val inherited = super.getEnvironment()

        // Returns a new mutable map rather than the base task's own map.
        return env.addNiagaraEnvironment(inherited).toMutableMap()
    }

    init {
        configureInterpreterForPlatform()
    }

    /**
     * Assigning environment to itself stores the merged map in the base spec that super.exec runs
     * with.
     */
    override fun exec() {
        // Apply the combined environment before executing
        environment = environment

        if (logger.isDebugEnabled) {
            logger.debug("Starting Exec task with environment: ")
            environment.map { "${it.key}: ${it.value}" }
                .forEach { logger.debug(it) }
        }

        super.exec()
    }

    private fun configureInterpreterForPlatform() {
        if (platform.isWindows()) {
            interpreter.set("cmd")
            interpreterArgs.set(listOf("/c"))
        } else if (platform.isLinux()) {
            interpreter.set("/usr/bin/env")
            interpreterArgs.set(listOf("--"))
        } else {
            // On other platforms no interpreter is set, so the command itself becomes the
            // executable.
            interpreter.set(null as String?)
            interpreterArgs.empty()
        }
    }
}
