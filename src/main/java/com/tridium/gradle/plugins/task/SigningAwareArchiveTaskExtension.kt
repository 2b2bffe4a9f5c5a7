/*
 * Holds an archive task's signing settings as Gradle properties. Their conventions derive the
 * install file and the signature file from the task's archive name and destination directory. It
 * registers these settings on the task's inputs and outputs so that a change reruns the task.
 * fetchSigningProfile resolves the profile through the signing service.
 */
package com.tridium.gradle.plugins.task

import com.tridium.gradle.plugins.signing.SigningAware
import com.tridium.gradle.plugins.signing.service.SigningService
import com.tridium.signing.ISigningProfile
import javax.inject.Inject
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.Property
import org.gradle.api.provider.SetProperty
import org.gradle.api.tasks.bundling.AbstractArchiveTask

abstract class SigningAwareArchiveTaskExtension @Inject constructor(
    objectFactory: ObjectFactory,
    task: AbstractArchiveTask,
) : SigningAware {

    val signingService: Property<SigningService> = objectFactory.property(SigningService::class.java)

    val installName = objectFactory.property(String::class.java).convention(task.archiveFileName)
    val installDir = objectFactory.directoryProperty().convention(task.destinationDirectory)
    /**
     * Defaults to installName inside installDir, which by default is the archive file itself.
     */
    val installFile: RegularFileProperty = objectFactory.fileProperty().convention(installDir.file(installName))
    val signatureRoot = objectFactory.property(String::class.java)
    val signatureFile = objectFactory.fileProperty().convention(
        installDir.file(installName.map { "$it.sig" })
    )
    val generateExternalSignature = objectFactory.property(Boolean::class.java).convention(false)
    /**
     * Defaults to the first alias in iteration order. Resolving it when there are no aliases
     * throws from next().
     */
    val externalSignatureAlias = objectFactory
        .property(String::class.java)
        .convention(aliases.map { it.iterator().next() })
    val requireSigning = objectFactory.property(Boolean::class.java).convention(false)
    val enabled = objectFactory.property(Boolean::class.java).convention(true)


    init {
        val prefix = "signingAwareArchive"

        task.inputs.property("$prefix.aliases", aliases)
        // The optional markers let the profile file, install file and signature file stay unset
        // without failing validation.
        task.inputs.file(signingProfileFile)
            .optional(true)
        task.outputs.file(installFile)
            .optional(true)

        task.inputs.property("$prefix.signatureRoot", signatureRoot)
            .optional(true)
        task.outputs.file(signatureFile)
            .optional(true)
        task.inputs.property("$prefix.generateExternalSignature", generateExternalSignature)
            .optional(true)

        task.inputs.property("$prefix.requireSigning", requireSigning)
    }

    fun fetchSigningProfile(): ISigningProfile {
        // An unset profile file is passed on as null.
        return signingService.get().getSigningProfile(signingProfileFile.asFile.orNull)
    }
}
