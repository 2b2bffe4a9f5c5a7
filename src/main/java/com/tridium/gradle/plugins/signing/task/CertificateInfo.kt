/*
 * Prints the certificate chain stored under one alias in the task's signing profile. The task
 * action checks the alias against the profile, fetches its X.509 chain, and formats it with two
 * extension helpers: dump renders the fields of one certificate, and dumpAll numbers each
 * certificate and joins the blocks.
 */
package com.tridium.gradle.plugins.signing.task

import com.tridium.extensions.keyLength
import com.tridium.extensions.mapKeyPurposeId
import com.tridium.extensions.getX509KeyUsage
import com.tridium.gradle.plugins.signing.profile.SigningProfile
import com.tridium.support.cert.CertTools

import java.security.cert.X509Certificate

import org.gradle.api.InvalidUserDataException
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.TaskAction
import org.gradle.api.tasks.options.Option
import org.gradle.work.DisableCachingByDefault

@DisableCachingByDefault(because = "doesn't make sense to cache")
abstract class CertificateInfo : ProfileTask() {
    @get:Input
    @get:Option(option = "alias", description = "Alias for the new certificate")
    abstract val alias: Property<String>

    @TaskAction
    fun printInfo() {
        val profile: SigningProfile = profile
        val alias = alias.get()

        // Fails the build with a user-data error that names the missing alias, before any chain
        // lookup.
        if (!profile.containsAlias(alias)) {
            throw InvalidUserDataException("Alias $alias not found in profile")
        }

        val chain = profile.getX509CertificateChain(alias)
        println(chain.dumpAll())
    }

    /**
     * A two-certificate chain gives a "cert[0]:" block and a "cert[1]:" block, joined by the
     * platform line separator.
     */
    fun List<X509Certificate>.dumpAll(): String {
        return mapIndexed { i, cert ->
            """|cert[$i]:
          |${cert.dump()}
        """.trimMargin()
        }.joinToString(System.lineSeparator())
    }

    @Suppress("SpellCheckingInspection")
    fun X509Certificate.dump(): String {
        // eku prints "none" when the certificate has no extended key usage extension, since
        // extendedKeyUsage is then null; fingerprints are given in both SHA1 and SHA-256.
        return """|  subject:      ${this.subjectX500Principal}
          |  issuer:       ${this.issuerX500Principal}
          |  serialNumber: ${this.serialNumber}
          |  
          |  keyAlg:       ${this.publicKey.algorithm} (${this.publicKey.keyLength} bits)
          |  keyUsage:     ${this.getX509KeyUsage().joinToString()}
          |  eku:          ${this.extendedKeyUsage?.run { joinToString { it.mapKeyPurposeId() } } ?: "none"}
          |  
          |  notBefore:    ${this.notBefore}
          |  notAfter:     ${this.notAfter}
          |
          |  fp(sha1):     ${CertTools.getFingerprint(this, "SHA1")}
          |  fp(sha-256):  ${CertTools.getFingerprint(this, "SHA-256")}
        """.trimMargin()
    }
}
