/*
 * Builds a zip with Gradle's Zip task, then signs it in place, copies it to a separate install
 * path when that path differs, and can also write a detached signature. The copy override runs
 * these steps in that order, so the detached signature is computed over the installed, already
 * signed file. Settings come from the SigningAwareArchiveTask properties and from the signing
 * service's parameters.
 */
package com.tridium.gradle.plugins.task

import com.tridium.gradle.plugins.signing.service.SigningService
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.Locale
import org.apache.commons.io.FileUtils
import org.gradle.api.internal.file.copy.CopySpecInternal
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.TaskAction
import org.gradle.api.tasks.bundling.Zip
import org.gradle.work.DisableCachingByDefault

@DisableCachingByDefault(because = "Not worth caching")
abstract class SignedZip : Zip(), SigningAwareArchiveTask {
    /**
     * Files added through this spec end up under META-INF/ in the archive. It holds a value only
     * after createRootSpec has run.
     */
    @get:Internal
    protected lateinit var metaInf: CopySpecInternal

    init {
        // The install name and directory follow the archive's own. The signature file defaults to
        // the install name plus .sig, so app.zip gives app.zip.sig.
        installName.set(archiveFileName)
        installDir.set(destinationDirectory)
        signatureFile.set(installDir.file(installName.map { "$it.sig" }))
        generateExternalSignature.set(false)
    }

    @TaskAction
    override fun copy() {
        super.copy()
        val archivePath = archiveFile.get().asFile
        val installPath = installFile.asFile.getOrElse(archivePath)

        logger.info("Archive Path: {}", archivePath.toString())
        logger.info("Install Path: {}", installPath.toString())
        val archivePathObj = archivePath.toPath().toAbsolutePath()
        val installPathObj = installPath.toPath().toAbsolutePath()

        val aliases = aliases.get()
        // With no aliases the archive stays unsigned, unless signing is required, in which case
        // the task fails.
        if(aliases.isEmpty() && requireSigning()) {
            throw IllegalArgumentException("Must specify at least one alias for signing")
        }

        if(aliases.isNotEmpty()) {
            logger.info("Signing with ${aliases.joinToString(", ")}")
            val signingProfile = signingProfile
            // Source and target are the same path, so the archive is signed in place.
            signingProfile.archiveFileSigner.signFile(aliases, archivePathObj, archivePathObj, "", signatureRoot.getOrElse(""))
        }
            // If necessary, copy the signed archive from the archive path to the install path
            if(archivePath.canonicalPath != installPath.canonicalPath) {
                val serviceParams = signingService.get().parameters as SigningService.Params
                val impl = serviceParams.copyImpl.orNull?.let {
                    // An explicit copyImpl name is normalised, so NIO becomes Nio, and an unknown
                    // name makes valueOf throw. Without a name, continuous mode picks Internal and
                    // any other mode picks Kotlin copying.
                    CopyImpl.valueOf(it.lowercase(Locale.ENGLISH).capitalize())
                } ?: serviceParams.continuous.getOrElse(false).let {
                    if(it) {
                        CopyImpl.Internal
                    } else {
                        CopyImpl.Kotlin
                    }
                }
                when(impl) {
                    CopyImpl.Kotlin -> archivePath.copyTo(installPath, overwrite = true)
                    CopyImpl.Internal -> archivePath.copyFile(installPath)
                    CopyImpl.Commons -> FileUtils.copyFile(archivePath, installPath)
                    CopyImpl.Nio -> Files.copy(
                        archivePathObj,
                        installPathObj,
                        StandardCopyOption.REPLACE_EXISTING
                    )
                }
            }
        if(aliases.isNotEmpty()) {
            // Write the external signature file
            if(generateExternalSignature.get()) {
                val sigFile = signatureFile.get().asFile
                // With one alias, that alias is the default signature alias. With several,
                // externalSignatureAlias must be set or get fails.
                val sigFileAlias = if(aliases.size == 1) {
                    externalSignatureAlias.getOrElse(aliases.first())
                } else {
                    externalSignatureAlias.get()
                }
                logger.info("Generic file signature using {} for {}", sigFileAlias, installPathObj.toString())
                val signingProfile = signingProfile
                signingProfile.sigFileSigner.signFile(sigFileAlias, installPathObj, sigFile.toPath())
            }
        }
    }

    override fun createRootSpec(): CopySpecInternal {
        val rootSpec = super.createRootSpec()
        val metaInf = (rootSpec.addChild().into("META-INF") as CopySpecInternal).addChild()
        this.metaInf = metaInf.addChild()
        return rootSpec
    }
}
