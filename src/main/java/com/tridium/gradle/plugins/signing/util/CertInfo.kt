/*
 * Holds a certificate chain and an optional private key, and reading privateKey with no key throws
 * IllegalStateException.
 */
package com.tridium.gradle.plugins.signing.util

import java.security.PrivateKey
import java.security.cert.X509Certificate

data class CertInfo(
    val optionalPrivateKey: PrivateKey?,
    val chain: List<X509Certificate>
) {
    val privateKey: PrivateKey by lazy {
        optionalPrivateKey ?: throw IllegalStateException("No private key present")
    }
}
