/*
 * Exports material for one alias of a signing profile in PEM form, as a Gradle task driven by
 * command-line options. The action checks that the alias exists and rejects more than one
 * selection flag. It then picks the full chain, its CA entry, the leaf certificate, a CSR or the
 * leaf's public key. The shared writePem extension writes that selection to a file under the
 * project directory or to the build log.
 */
package com.tridium.gradle.plugins.signing.task

import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.io.StringWriter
import java.io.Writer
import java.security.cert.X509Certificate

import javax.inject.Inject

import org.bouncycastle.openssl.jcajce.JcaPEMWriter
import org.gradle.api.InvalidUserDataException
import org.gradle.api.file.ProjectLayout
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.TaskAction
import org.gradle.api.tasks.options.Option
import org.gradle.work.DisableCachingByDefault

@DisableCachingByDefault(because = "doesn't make sense to cache")
public abstract class ExportCert : ProfileTask() {

    @get:Input
    @get:Option(
        option = "alias",
        description = "Alias for the certificate to export"
    )
    public abstract val alias: Property<String>

    @Input
    @Option(
        option = "pem-file",
        description = "The path to a PEM file to export. If not present, dump to console"
    )
    @Optional
    public val pemFile: Property<String> = project.objects.property(String::class.java)

    @Input
    @Option(
        option = "ca-only",
        description = "Only dump the CA, not the full chain"
    )
    public val caOnly: Property<Boolean> = project.objects.property(Boolean::class.javaObjectType).value(false)

    @Input
    @Option(
        option = "cert-only",
        description = "Only dump the cert, not the full chain"
    )
    public val certOnly: Property<Boolean> = project.objects.property(Boolean::class.javaObjectType).value(false)

    @Input
    @Option(
        option = "csr-only",
        description = "Only export a CSR for this alias"
    )
    public val csrOnly: Property<Boolean> = project.objects.property(Boolean::class.javaObjectType).value(false)

    @Input
    @Option(
        option = "public-key",
        description = "Export the public key for this alias"
    )
    public val publicKey: Property<Boolean> = project.objects.property(Boolean::class.java).value(false)

    @get:Inject
    protected abstract val projectLayout: ProjectLayout

    @TaskAction
    public fun exportCert() {
        val alias = alias.get()
        // Checked before any lookup so that an unknown alias ends the task with a user-facing
        // error.
        if (!profile.containsAlias(alias)) {
            throw InvalidUserDataException("Alias $alias not found in profile")
        }

        val existingChain = profile.getX509CertificateChain(alias)
        // With no flag set the full chain is exported; for example caOnly and csrOnly both true
        // count as 2 and fail.
        if (multipleSet(caOnly.get(), certOnly.get(), csrOnly.get(), publicKey.get())) {
            throw InvalidUserDataException("Can only specify one of caOnly, certOnly, csrOnly, or publicKey")
        }

        val certs = when {
            // the CA is the last entry of the chain; a single-entry chain has no separate CA
            caOnly.get() -> if (existingChain.size > 1) listOf(existingChain[existingChain.size - 1]) else emptyList()
            certOnly.get() -> listOf(existingChain[0])
            csrOnly.get() -> listOf(profile.getCertificateSigningRequest(alias))
            // The public key is taken from the first entry of the chain, the leaf certificate.
            publicKey.get() -> listOf((existingChain[0] as X509Certificate).publicKey)
            else -> existingChain.toList()
        }

        // The list can be empty, for example with caOnly on a one-entry chain; then nothing is
        // written and only a warning is logged.
        if (certs.isNotEmpty()) {
            pemFile.orNull?.let { pemFilePath ->
                val file = projectLayout.projectDirectory.file(pemFilePath).asFile
                OutputStreamWriter(FileOutputStream(file), Charsets.UTF_8).use { it.writePem(certs) }
            } ?: run {
                // StringWriter ignores close, so its text can still be read after writePem has
                // closed it.
                val writer = StringWriter()
                writer.writePem(certs)
                // The quiet log level keeps the PEM visible even when Gradle runs with -q.
                logger.quiet("PEM formatted cert (chain) for $alias")
                logger.quiet(writer.toString())
            }
        } else {
            logger.warn("Certificate not found for $alias")
        }
    }

    /**
     * True when at least two of the given flags are true.
     */
    private fun multipleSet(vararg flags: Boolean): Boolean = flags.count { it } > 1
}

/**
 * Writes each object in list order through a Bouncy Castle PEM writer, then closes both that
 * writer and this one, so nothing can be written to the receiver afterwards.
 */
public fun Writer.writePem(certs: List<Any>) {
    use { JcaPEMWriter(it).use { pemWriter -> certs.forEach {
        pemWriter.writeObject(it)
    } }
    }
}
