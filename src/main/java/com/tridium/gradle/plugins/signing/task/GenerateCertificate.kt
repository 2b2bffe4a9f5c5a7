/*
 * Creates a new certificate under an alias in the signing profile. It can also write the resulting
 * certificates and a CSR for that alias as PEM files, with paths resolved against the project
 * directory. Each output is skipped when its path is unset.
 */
package com.tridium.gradle.plugins.signing.task

import java.io.FileOutputStream
import java.io.OutputStreamWriter

import javax.inject.Inject

import org.gradle.api.file.ProjectLayout
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.TaskAction
import org.gradle.api.tasks.options.Option
import org.gradle.work.DisableCachingByDefault

@DisableCachingByDefault(because = "doesn't make sense to cache")
public abstract class GenerateCertificate : ProfileTask() {

    @get:Input
    @get:Option(
        option = "alias",
        description = "Alias for the new certificate"
    )
    public abstract val alias: Property<String>

    @get:Input
    @get:Optional
    @get:Option(
        option = "pem-file",
        description = "Path to write cert to"
    )
    public abstract val pemFile: Property<String>

    @get:Input
    @get:Optional
    @get:Option(
        option = "csr-file",
        description = "Path to write CSR to"
    )
    public abstract val csrFile: Property<String>

    @get:Inject
    protected abstract val projectLayout: ProjectLayout

    @TaskAction
    public fun generate() {
        // Read once because each access to profile resolves it again; one instance lets the CSR
        // come from the same profile that just generated the certificate.
        val profile = profile
        val certs = profile.generateNewCertificate(alias.get())

        if (pemFile.isPresent) {
            val file = projectLayout.projectDirectory.file(pemFile.get()).asFile
            OutputStreamWriter(FileOutputStream(file), Charsets.UTF_8).use { it.writePem(certs) }
        }

        if (csrFile.isPresent) {
            // Requested only after generateNewCertificate has run for this alias.
            val csr = profile.getCertificateSigningRequest(alias.get())
            val file = projectLayout.projectDirectory.file(csrFile.get()).asFile
            OutputStreamWriter(FileOutputStream(file), Charsets.UTF_8).use { it.writePem(listOf(csr)) }
        }
    }
}
