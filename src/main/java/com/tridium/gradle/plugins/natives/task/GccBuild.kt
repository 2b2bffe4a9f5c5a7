/*
 * Runs a native build by having the object factory create a PosixCommand from this task's
 * inherited inputs and output locations, then executing it.
 */
package com.tridium.gradle.plugins.natives.task

import com.tridium.gradle.plugins.natives.command.PosixCommand
import org.gradle.api.tasks.TaskAction
import org.gradle.work.DisableCachingByDefault
import javax.inject.Inject

@DisableCachingByDefault(because = "task needs to be validated as cachable first")
abstract class GccBuild @Inject constructor() : AbstractNativeBuild() {

    @TaskAction
    fun build() {

        // Arguments are matched positionally to a PosixCommand constructor. Each get() reads its
        // provider here, so an unset property fails the task.
        val command = objectFactory
                .newInstance(PosixCommand::class.java,
                        rootNativeSource.get(),
                        platform.get(),
                        makeDevkitProperties(),
                        libPaths,
                        indirectLibPaths,
                        libDir.get().asFile,
                        target.get().asFile)

        command.execute()
    }

}
