/*
 * Gradle task that signs one Windows binary. It reads the source file and works out an output
 * path. It then hands both to the signing profile's native file signer, along with an alias, an
 * optional description and an optional signtool path. Caching is disabled, so the task reruns
 * unless Gradle's up-to-date check on its inputs and output passes.
 */
package com.tridium.gradle.plugins.signing.task

import com.tridium.gradle.plugins.task.SigningAwareTask
import org.gradle.api.DefaultTask
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.PathSensitive
import org.gradle.api.tasks.PathSensitivity
import org.gradle.api.tasks.TaskAction
import org.gradle.kotlin.dsl.property
import org.gradle.work.DisableCachingByDefault

@DisableCachingByDefault(because = "Not worth caching")
abstract class SignWin32Binary : DefaultTask(),
    SigningAwareTask {

    /**
     * Absolute path sensitivity means that moving the source file makes the task out of date, even
     * if its content is unchanged.
     */
    @get:InputFile
    @get:PathSensitive(PathSensitivity.ABSOLUTE)
    val src = project.objects.fileProperty()

    @get:Internal
    val destinationName = project.objects.property<String>()
        .convention(src.map { name -> name.asFile.name })

    @get:Internal
    val destinationDirectory = project
        .objects
        .directoryProperty()
        .convention(project.layout.buildDirectory.dir("signed"))

    /**
     * Defaults to destinationDirectory/destinationName, so a source app.exe with no overrides
     * gives build/signed/app.exe.
     */
    @get:OutputFile
    val destinationFile = project
        .objects
        .fileProperty()
        .convention(destinationName.map { name -> destinationDirectory.file(name).get() })

    @get:InputFile
    @get:PathSensitive(PathSensitivity.ABSOLUTE)
    @get:Optional
    val signToolPath = project
        .objects
        .fileProperty()

    @get:Input
    @get:Optional
    val binaryDescription: Property<String> = project.objects.property<String>()

    @TaskAction
    fun sign() {
        // Only the first alias is used, and an empty collection makes next() throw
        // NoSuchElementException.
        val alias = aliases.get().iterator().next()
        val signer = signingProfile.win32NativeFileSigner
        signer.signFile(
            signer.SigningParameters()
                .withAlias(alias)
                .withDescription(binaryDescription.orNull)
                .withSrc(src.get().asFile.toPath())
                .withDest(destinationFile.get().asFile.toPath())
                .withSigntoolPath(signToolPath.orNull?.asFile?.toPath())
        )
    }
}
