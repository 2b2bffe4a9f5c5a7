/*
 * Imports a PEM file into the signing profile under a given alias. The file is resolved against
 * the project directory and parsed with an optional password. If it holds a private key, the key
 * and chain are stored together, and an existing alias is either deleted first or rejected
 * depending on overwrite. Without a private key only the chain is stored.
 */
package com.tridium.gradle.plugins.signing.task

import java.security.Key

import javax.inject.Inject

import com.tridium.gradle.plugins.signing.util.parsePemFile

import org.gradle.api.InvalidUserDataException
import org.gradle.api.file.ProjectLayout
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.TaskAction
import org.gradle.api.tasks.options.Option
import org.gradle.work.DisableCachingByDefault

@DisableCachingByDefault(because = "doesn't make sense to cache")
public abstract class ImportCertificate : ProfileTask() {

    @get:Input
    @get:Option(
        option = "pem-file",
        description = "Path to the PEM file to import. Will be resolved as per Project#file()"
    )
    public abstract val pemFile: Property<String>

    @get:Input
    @get:Option(
        option = "alias",
        description = "Alias for the new certificate"
    )
    public abstract val alias: Property<String>

    @get:Input
    @get:Option(
        option = "password",
        description = "Private key password for the certificate"
    )
    @get:Optional
    public abstract val password: Property<String>

    @get:Input
    @get:Option(
        option = "overwrite",
        description = "Overwrite an existing certificate chain"
    )
    public abstract val overwrite: Property<Boolean>

    @get:Inject
    protected abstract val projectLayout: ProjectLayout

    init {
        // Defaults overwrite to false so that replacing an entry must be requested explicitly.
        overwrite.convention(false)
    }

    @TaskAction
    public fun import_() {
        val profile = profile
        val alias = alias.get()
        val overwrite = overwrite.getOrElse(false)
        val pemFile = projectLayout.projectDirectory.file(pemFile.get()).asFile
        // An unset password becomes null and is passed to the parser as null.
        val password = password.orNull?.toCharArray()

        val certInfo = pemFile.parsePemFile(password)
        if (certInfo.optionalPrivateKey != null) {
            // This existing-alias check guards only the private-key path; the certificate-only
            // branch below stores the chain without it.
            if (profile.containsAlias(alias)) {
                if (overwrite) profile.deleteX509CertificateChain(alias) else {
                    throw InvalidUserDataException("Alias $alias is already present." +
                        " Specify --overwrite to replace it")
                }
            }
            profile.setX509CertificateChain(alias, certInfo.privateKey as Key, certInfo.chain)
        } else {
            // Uses the overload that takes no key.
            profile.setX509CertificateChain(alias, certInfo.chain)
        }
    }
}
