/*
 * Builds a tar archive through a copy action that preserves symbolic links, then signs it, copies
 * it to an install location and can write a detached signature for it. The init block sets
 * defaults and a lazily computed signature root taken from the root copy spec's destination path.
 * copy() runs the normal Tar copy first, then signs the archive, then copies it to the install
 * file, then signs that file externally. This order ensures the install copy and the detached
 * signature both come from the already signed archive. createCopyAction picks a compressor from
 * the task's compression setting.
 */
package com.tridium.gradle.plugins.task

import com.tridium.gradle.plugins.action.SymbolicLinkTarCopyAction
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.Locale
import kotlin.io.copyTo
import kotlin.text.capitalize
import org.apache.commons.io.FileUtils
import org.gradle.api.internal.file.archive.compression.ArchiveOutputStreamFactory
import org.gradle.api.internal.file.archive.compression.Bzip2Archiver
import org.gradle.api.internal.file.archive.compression.GzipArchiver
import org.gradle.api.internal.file.archive.compression.SimpleCompressor
import org.gradle.api.internal.file.copy.CopyAction
import org.gradle.api.tasks.TaskAction
import org.gradle.api.tasks.bundling.Compression
import org.gradle.api.tasks.bundling.Tar
import org.gradle.work.DisableCachingByDefault

@DisableCachingByDefault(because = "Not worth caching")
abstract class SignedTar : Tar(), SigningAwareArchiveTask {

    init {
        // Install name/dir, signature file and external signature flag defaults
        mapDefaults()
        // The provider is evaluated lazily. A destination path such as lib yields "lib/", while an
        // empty path yields "" so signed entries get no prefix.
        signatureRoot.set(project.provider {
            val rs = rootSpec.buildRootResolver()
            val rp = rs.destPath.pathString
            if (rp.isNotEmpty()) "$rp/" else ""
        })
    }

    @TaskAction
    override fun copy() {
        super.copy()
        val af = archiveFile.get().asFile
        // When installFile is unset, the archive itself is the install file. The canonical path
        // check below then skips the copy.
        val instFile = installFile.asFile.getOrElse(af)
        val absInstFile = instFile.toPath().toAbsolutePath()
        val absArchiveFile = af.toPath().toAbsolutePath()
        logger.info("Archive Path: {}", af.toString())
        logger.info("Install Path: {}", instFile.toString())
        val aliasSet = aliases.get()
        // This only fails when signing is required. With no aliases and signing not required, the
        // archive stays unsigned and no external signature is written.
        if (aliasSet.isEmpty() && requireSigning()) {
            throw IllegalArgumentException("Must specify at least one alias for signing")
        }
        if (aliasSet.isNotEmpty()) {
            logger.info("Signing with " + aliasSet.joinToString(", "))
            val profile = signingProfile
            // The archive path is passed as both source and target.
            profile.archiveFileSigner.signFile(
                aliasSet,
                absArchiveFile,
                absArchiveFile,
                "",
                signatureRoot.getOrElse("")
            )
        }
            if (af.canonicalPath != instFile.canonicalPath) {
                // An explicit copy implementation wins; otherwise continuous builds use the internal copy
                val impl = signingService.get().parameters.copyImpl.orNull?.let {
                    // The setting is lowercased and then capitalized, so NIO becomes Nio. A name
                    // matching no enum constant makes valueOf throw IllegalArgumentException.
                    CopyImpl.valueOf(it.lowercase(Locale.ENGLISH).capitalize())
                } ?: if (signingService.get().parameters.continuous.getOrElse(false)) {
                    CopyImpl.Internal
                } else {
                    CopyImpl.Kotlin
                }
                when (impl) {
                    CopyImpl.Kotlin -> af.copyTo(instFile, true)
                    CopyImpl.Commons -> FileUtils.copyFile(af, instFile)
                    CopyImpl.Nio -> Files.copy(absArchiveFile, absInstFile, StandardCopyOption.REPLACE_EXISTING)
                    CopyImpl.Internal -> af.copyFile(instFile)
                    else -> {}
                }
            }
        if (aliasSet.isNotEmpty()) {
            if (generateExternalSignature.get()) {
                val sigFile = signatureFile.get().asFile
                // With one alias, externalSignatureAlias falls back to it. With several aliases it
                // must be set explicitly, because get() fails on an absent value.
                val alias = if (aliasSet.size == 1) {
                    externalSignatureAlias.getOrElse(aliasSet.first())
                } else {
                    externalSignatureAlias.get()
                }
                logger.info("Generic file signature using {} for {}", alias, absInstFile.toString())
                signingProfile.sigFileSigner.signFile(alias, absInstFile, sigFile.toPath())
            }
        }
    }

    override fun createCopyAction(): CopyAction {
        val archiveFile = archiveFile.get().asFile
        val compression = compression
        return SymbolicLinkTarCopyAction(archiveFile, getCompressor(compression))
    }

    private fun getCompressor(compression: Compression): ArchiveOutputStreamFactory {
        // BZIP2 and GZIP use Gradle's matching compressors. Any other value writes an uncompressed
        // tar.
        return when (compression) {
            Compression.BZIP2 -> Bzip2Archiver.getCompressor()
            Compression.GZIP -> GzipArchiver.getCompressor()
            else -> SimpleCompressor()
        }
    }
}
