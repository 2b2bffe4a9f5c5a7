/*
 * Runs a Windows native build through a Win32Command. It takes the same inputs as the POSIX build
 * plus the version, the signing profile from SigningAwareTask and one alias.
 */
package com.tridium.gradle.plugins.natives.task

import com.tridium.gradle.plugins.natives.command.Win32Command
import com.tridium.gradle.plugins.task.SigningAwareTask
import org.gradle.api.tasks.TaskAction
import org.gradle.work.DisableCachingByDefault
import javax.inject.Inject

@DisableCachingByDefault(because = "task needs to be validated as cachable first")
abstract class Win32Build @Inject constructor() : AbstractNativeBuild(), SigningAwareTask {

    @TaskAction
    fun build() {
        // Only the first alias is used. iterator().next() throws NoSuchElementException on an
        // empty set, so at least one alias must be configured.
        val command = objectFactory
                .newInstance(Win32Command::class.java,
                        rootNativeSource.get(),
                        platform.get(),
                        makeDevkitProperties(),
                        libPaths,
                        indirectLibPaths,
                        libDir.get().asFile,
                        target.get().asFile,
                        version.get(),
                        signingProfile,
                        aliases.get().iterator().next())

        command.execute()
    }
}
