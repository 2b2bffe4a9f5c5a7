/*
 * Gradle Action that, when its extension is enabled, signs an archive task's output, copies it to
 * an install location and can write a detached signature of that copy. It follows the same flow as
 * signArchives, but it reads every setting from SigningAwareArchiveTaskExtension and takes the
 * copy strategy directly from the signing service.
 */
package com.tridium.gradle.plugins.task

import java.nio.file.Files
import java.nio.file.StandardCopyOption
import org.apache.commons.io.FileUtils
import org.gradle.api.Action
import org.gradle.api.InvalidUserDataException
import org.gradle.api.Task
import org.gradle.api.tasks.bundling.AbstractArchiveTask

public class ArchiveSigningAction(
    private val extension: SigningAwareArchiveTaskExtension
) : Action<Task> {
    override fun execute(task: Task) {
        // Only archive tasks have an archiveFile to sign, so any other task fails the build.
        if (task !is AbstractArchiveTask) {
            throw InvalidUserDataException("${task.name} does not subclass AbstractArchiveTask")
        }
        // When disabled, the action returns before any validation, signing or copying.
        if (!extension.enabled.get()) {
            return
        }

        val archive = task.archiveFile.get().asFile
        val install = extension.installFile.asFile.getOrElse(archive)
        task.logger.info("Archive Path: {}", archive.toString())
        task.logger.info("Install Path: {}", install.toString())
        val archivePath = archive.toPath().toAbsolutePath()
        val installPath = install.toPath().toAbsolutePath()

        val aliases = extension.aliases.get()

        // if the set is empty and we require signing, throw.
        require(aliases.isNotEmpty() || !extension.requireSigning.get()) {
            "Must specify at least one alias for signing"
        }

        // The archive is signed in place, so the later copy takes the signed bytes.
        if (aliases.isNotEmpty()) {
            task.logger.info("Signing with ${aliases.joinToString(", ")}")

            val signingProfile = extension.fetchSigningProfile()
            signingProfile.archiveFileSigner.signFile(
                aliases,
                archivePath,
                archivePath,
                "",
                extension.signatureRoot.getOrElse("")
            )
        }

            // if the probable install file is not the same location as the archive, copy it.
            if (archive.canonicalPath != install.canonicalPath) {
                // The copy runs even when no alias is given, as long as the canonical paths
                // differ, so a relative or symlinked path to the same file is never copied onto
                // itself.
                val impl = extension.signingService.get().copyImpl
                task.logger.info("Selected copyImpl $impl")
                when (impl) {
                    CopyImpl.Kotlin -> archive.copyTo(target = install, overwrite = true)
                    CopyImpl.Internal -> archive.copyFile(install)
                    CopyImpl.Commons -> FileUtils.copyFile(archive, install)
                    CopyImpl.Nio -> Files.copy(archivePath, installPath, StandardCopyOption.REPLACE_EXISTING)
                }
            }

        if (aliases.isNotEmpty()) {
            if (extension.generateExternalSignature.get()) {
                val sigFile = extension.signatureFile.get().asFile
                // A single alias doubles as the default detached-signature alias; with more,
                // externalSignatureAlias must be set.
                val sigFileAlias = if (aliases.size == 1) {
                    extension.externalSignatureAlias.getOrElse(aliases.first())
                } else {
                    extension.externalSignatureAlias.get()
                }
                task.logger.info("Generic file signature using {} for {}", sigFileAlias, installPath.toString())
                // Signs installPath rather than the archive, so the signature covers the copied
                // file.
                extension.fetchSigningProfile().sigFileSigner.signFile(sigFileAlias, installPath, sigFile.toPath())
            }
        }
    }
}
