/*
 * Extension functions for tasks that are both an AbstractArchiveTask and a
 * SigningAwareArchiveTask. mapDefaults points the install name, install directory and signature
 * file at the archive's own name and directory. signArchives runs once the archive exists: it
 * signs the archive in place, copies it to a different install path, then may sign that copy
 * externally. The order matters because the copy must carry the embedded signature and the
 * detached signature must cover the copied file.
 */
package com.tridium.gradle.plugins.task

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.Locale
import kotlin.io.NoSuchFileException
import org.apache.commons.io.FileUtils
import org.gradle.api.logging.Logger
import org.gradle.api.tasks.bundling.AbstractArchiveTask

public fun <T> T.mapDefaults()
    where T : AbstractArchiveTask, T: SigningAwareArchiveTask
{
    installName.set(archiveFileName)
    installDir.set(destinationDirectory)
    // Derived lazily from installName, so app.jar gets app.jar.sig in installDir even if the name
    // changes later.
    signatureFile.set(installDir.file(installName.map { "$it.sig" }))
    generateExternalSignature.set(false)
}

public fun <T> T.pickALogger(): Logger
    where T : AbstractArchiveTask, T: SigningAwareArchiveTask {
    return logger
}

public fun <T> T.signArchives()
    where T : AbstractArchiveTask, T: SigningAwareArchiveTask
{
    val archive = archiveFile.get().asFile
    // With no install file set, install is the archive itself and the copy step below is skipped.
    val install = installFile.asFile.getOrElse(archive)
    logger.info("Archive Path: {}", archive.toString())
    logger.info("Install Path: {}", install.toString())
    val archivePath = archive.toPath().toAbsolutePath()
    val installPath = install.toPath().toAbsolutePath()

    // An empty alias set fails only when requireSigning() is true; otherwise both signing steps
    // are skipped.
    val aliases = aliases.get()

    // if the set is empty and we require signing, throw.
    require(aliases.isNotEmpty() || !requireSigning()) {
        "Must specify at least one alias for signing"
    }

    if (aliases.isNotEmpty()) {

        logger.info("Signing with ${aliases.joinToString(", ")}")

        val signingProfile = this.signingProfile
        signingProfile.archiveFileSigner.signFile(
            aliases,
            archivePath,
            archivePath,
            "",
            signatureRoot.getOrElse("")
        )
    }

        // if the probable install file is not the same location as the archive, copy it.
        if (archive.canonicalPath != install.canonicalPath) {
            val serviceParams = signingService.get().parameters
            val impl = serviceParams.copyImpl.orNull?.let {
                // A configured name such as "NIO" becomes "nio", then "Nio", to match the enum
                // constant, and an unmatched name makes valueOf throw. With no name set,
                // continuous builds use Internal and the others use Kotlin.
                CopyImpl.valueOf(it.lowercase(Locale.ENGLISH).capitalize())
            } ?: if(serviceParams.continuous.getOrElse(false)) CopyImpl.Internal else CopyImpl.Kotlin
            when (impl) {
                CopyImpl.Kotlin ->  archive.copyTo(target = install, overwrite = true)
                CopyImpl.Internal ->  archive.copyFile(install)
                CopyImpl.Commons -> FileUtils.copyFile(archive, install)
                CopyImpl.Nio -> Files.copy(archivePath, installPath, StandardCopyOption.REPLACE_EXISTING)
            }
        }

    if (aliases.isNotEmpty()) {
        if (generateExternalSignature.get()) {
            val sigFile = signatureFile.get().asFile
            // With several aliases, externalSignatureAlias must have a value, since get() throws
            // otherwise.
            val sigFileAlias = if (aliases.size == 1) {
                externalSignatureAlias.getOrElse(aliases.first())
            } else {
                externalSignatureAlias.get()
            }
            logger.info("Generic file signature using {} for {}", sigFileAlias, installPath.toString())
            signingProfile.sigFileSigner.signFile(sigFileAlias, installPath, sigFile.toPath())
        }
    }
}

/**
 * Applies the same selection rule as the inline choice in signArchives.
 */
public fun <T> T.getCopyImpl(): CopyImpl where T: AbstractArchiveTask, T: SigningAwareArchiveTask {
    val serviceParams = signingService.get().parameters
    return serviceParams.copyImpl.orNull?.let {
        CopyImpl.valueOf(it.lowercase(Locale.ENGLISH).capitalize())
    } ?: if(serviceParams.continuous.getOrElse(false)) CopyImpl.Internal else CopyImpl.Kotlin
}


/**
 * Creates missing parent directories, then streams the bytes and overwrites any existing target;
 * use closes both streams even when the copy fails.
 */
public fun File.copyFile(target: File, bufferSize: Int = DEFAULT_BUFFER_SIZE): File {
    if (!exists()) {
        throw NoSuchFileException(this, null, "Source file does not exist")
    }
    if (isDirectory) {
        throw IllegalArgumentException("copyFile only supports files")
    }
    target.parentFile?.mkdirs()
    FileInputStream(this).use { inStream ->
        FileOutputStream(target).use { outStream ->
            inStream.copyTo(outStream, bufferSize)
        }
    }
    return target
}
