package com.tridium.gradle.plugins.signing

import com.tridium.gradle.plugins.signing.extension.SigningServices
import com.tridium.gradle.plugins.signing.task.CertificateInfo
import com.tridium.gradle.plugins.signing.task.ConvertProfileStoreType
import com.tridium.gradle.plugins.signing.task.CreateProfile
import com.tridium.gradle.plugins.signing.task.ExportCert
import com.tridium.gradle.plugins.signing.task.GenerateCertificate
import com.tridium.gradle.plugins.signing.task.ImportCertificate
import com.tridium.gradle.plugins.signing.task.ProfileTask
import org.gradle.api.Action
import org.gradle.api.Task

/**
 * Gives every profile task the shared signing service, through which it loads existing profiles.
 */
internal class ProfileTaskConfiguration(private val signingServices: SigningServices) : Action<ProfileTask> {
    override fun execute(task: ProfileTask) {
        // set, not convention, so it replaces any value the task had.
        task.signingService.set(signingServices.signingService)
    }
}

/**
 * Puts the task in the signing group and gives it the description shown in the task listing.
 */
private fun Task.inSigningGroup(text: String) {
    group = RootProjectSigningPlugin.SIGNING_GROUP
    description = text
}

/**
 * Each of these functions sets only the group and description of one signing task type.
 */
internal fun createProfileConfiguration(task: CreateProfile) =
    task.inSigningGroup("Creates a signing profile and its keystore at --profile-path")

internal fun importCertificateConfiguration(task: ImportCertificate) =
    task.inSigningGroup("Imports a certificate chain, with its private key if present, from a PEM file under --alias")

internal fun exportCertificateConfiguration(task: ExportCert) =
    task.inSigningGroup("Exports the certificate chain, CA, certificate, CSR or public key of --alias as PEM")

internal fun generateCertificateConfiguration(task: GenerateCertificate) =
    task.inSigningGroup("Generates a new key and self-signed code-signing certificate for --alias")

internal fun convertProfileKeystoreTypeConfiguration(task: ConvertProfileStoreType) =
    task.inSigningGroup("Converts the profile's keystore to --store-type, keeping the old profile as .bak")

internal fun printCertificateInfoConfiguration(task: CertificateInfo) =
    task.inSigningGroup("Prints the certificate chain of --alias")
