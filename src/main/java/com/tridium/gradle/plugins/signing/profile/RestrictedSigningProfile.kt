package com.tridium.gradle.plugins.signing.profile

import com.tridium.extensions.getPrivateKey
import com.tridium.extensions.getX509CertificateChain
import com.tridium.gradle.plugins.signing.util.CertInfo
import java.io.File
import javax.inject.Inject
import kotlin.jvm.JvmStatic

/**
 * An implementation of [LocalSigningProfile] which reads each private key with the per-entry key password from the
 * `niagara.signing.keypass.[alias]` property.  The construction process is otherwise identical to [LocalSigningProfile].
 */
open class RestrictedSigningProfile @Inject constructor(
        profile: File
): LocalSigningProfile(profile) {

    companion object {
        @JvmStatic
        fun create(parameters: SigningProfileParameters): RestrictedSigningProfile = doCreate(RestrictedSigningProfile::class, parameters, ::RestrictedSigningProfile)
    }

    override fun getCertInfo(alias: String): CertInfo {
        // A missing keypass property falls back to an empty password rather than failing here.
        val privateKey = keyStore.getPrivateKey(alias, getProperty("niagara.signing.keypass.$alias", CharArray(0)))
            ?: throw IllegalArgumentException("No private key for $alias found")
        // A key without a certificate chain is rejected, since CertInfo needs both.
        val certs = keyStore.getX509CertificateChain(alias)
            ?: throw IllegalArgumentException("No certificates for $alias found")
        return CertInfo(privateKey, certs)
    }
}
