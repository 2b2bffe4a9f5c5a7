/*
 * Supports code signing with checks on the first certificate of a chain, key store lookups for
 * chains and private keys, key size and default signature algorithm per key type, and a key-pair
 * match test. CMSSignedData.timestamp hashes the first signer's signature bytes and passes the
 * request to doResponse, which asks a TimestampServer with its retry count and backoff. It then
 * stores the returned token as an unsigned attribute of that signer. The helpers keep no state of
 * their own; the shared logger records only failed timestamp attempts.
 */
package com.tridium.extensions

import com.tridium.gradle.plugins.signing.SigningPlugin
import org.bouncycastle.asn1.DERSet
import org.bouncycastle.asn1.cms.Attribute
import org.bouncycastle.asn1.cms.AttributeTable
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers
import org.bouncycastle.asn1.x509.KeyPurposeId
import org.bouncycastle.cms.CMSSignedData
import org.bouncycastle.cms.SignerInformation
import org.bouncycastle.cms.SignerInformationStore
import org.bouncycastle.tsp.TSPAlgorithms
import org.bouncycastle.tsp.TSPException
import org.bouncycastle.tsp.TimeStampRequest
import org.bouncycastle.tsp.TimeStampRequestGenerator
import org.bouncycastle.tsp.TimeStampResponse
import org.gradle.api.logging.Logger
import org.gradle.api.logging.Logging
import java.math.BigInteger
import java.security.Key
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.cert.X509Certificate
import java.security.interfaces.DSAPublicKey
import java.security.interfaces.ECPublicKey
import java.security.interfaces.RSAPublicKey
import java.util.Locale

private val log: Logger = Logging.getLogger(SigningPlugin::class.java)

/**
 * Only the first certificate is checked. An empty list, or a certificate without an extended key
 * usage extension, ends in a caught exception and returns false.
 */
internal fun List<X509Certificate>.isValidSigningCert(): Boolean {
    return try {
        val cert = this[0]

        val codeSigningExtensionListTest = cert.extendedKeyUsage.contains(KeyPurposeId.id_kp_codeSigning.id)

        return codeSigningExtensionListTest
    } catch (e: Exception) {
        return false
    }
}

internal fun List<X509Certificate>.isValidNow(): Boolean {
    return try {
        val cert = this[0]

        val tstamp = System.currentTimeMillis()
        val certValidAfterTime = cert.notBefore.time
        val certValidBeforeTime = cert.notAfter.time

        // Both bounds are inclusive and compared as epoch milliseconds.
        return tstamp >= certValidAfterTime && tstamp <= certValidBeforeTime
    } catch (e: Exception) {
        return false
    }
}

/**
 * Verifies the certificate with its own public key, so any verification exception, such as a
 * signature mismatch, yields false.
 */
internal fun X509Certificate.isSelfSigned() : Boolean {
    return try {
        verify(publicKey)
        true
    } catch (e: Exception) {
        false
    }
}

/**
 * Unsupported algorithm names throw before any network call. The name also selects the
 * MessageDigest, so "SHA-384" hashes with SHA-384 and requests TSPAlgorithms.SHA384.
 */
internal fun CMSSignedData.timestamp(server: TimestampServer, algorithm: String = "SHA-256"): CMSSignedData {
    val tspAlgorithm = when(algorithm) {
        "SHA-256" -> TSPAlgorithms.SHA256
        "SHA-384" -> TSPAlgorithms.SHA384
        "SHA-512" -> TSPAlgorithms.SHA512
        "SHA-1" -> TSPAlgorithms.SHA1
        else -> throw IllegalArgumentException("Algorithm $algorithm not supported for timestamp")
    }

    val signerInformationStore = signerInfos
    // Only the first signer is timestamped, and an empty signer store throws
    // NoSuchElementException here.
    val info=  signerInformationStore.signers.iterator().next() as SignerInformation
    val signatureBaseBytes = info.signature
    val digest = MessageDigest.getInstance(algorithm)
    val digestBytes = digest.digest(signatureBaseBytes)
    val timeStampRequestGenerator = TimeStampRequestGenerator().apply {
        setCertReq(true)
    }
    // The request asks the authority to include its certificate and uses the fixed nonce 100.
    val timeStampRequest = timeStampRequestGenerator.generate(tspAlgorithm, digestBytes, BigInteger.valueOf(100))
    val timeStampResponse = timeStampRequest.doResponse(server)
    val timeStampToken = timeStampResponse.timeStampToken

    val signatureTimeStamp = Attribute(
        PKCSObjectIdentifiers.id_aa_signatureTimeStampToken,
        DERSet(timeStampToken.toCMSSignedData().toASN1Structure())
    )

    // An existing unsigned table gets the token appended; otherwise a new table holds only the
    // timestamp attribute.
    val table = info.unsignedAttributes
        ?.add(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken, timeStampToken.toCMSSignedData().toASN1Structure())
        ?: AttributeTable(signatureTimeStamp)
    val newInfo = SignerInformation.replaceUnsignedAttributes(info, table)
    // The result's signer store contains just this one updated signer.
    val newSignerInformationStore = SignerInformationStore(listOf(newInfo))
    val data = CMSSignedData.replaceSigners(this, newSignerInformationStore)

    return data
}

internal fun TimeStampRequest.doResponse(server: TimestampServer) : TimeStampResponse {
    val request = encoded
    // With the default three tries and backoff, attempts wait 0, 1000 and 10000 ms, so about 11
    // seconds pass before giving up.
    repeat(server.maxTimestampRetries) { i ->
        val backoff = server.timestampRetryBackoffTime(i)
        if (backoff != 0L) {
            Thread.sleep(backoff)
        }
        try {
            val resp = server.respond(request)
            val response = TimeStampResponse(resp)
            // Checks that the response answers this request, so a mismatched reply counts as a
            // failed attempt.
            response.validate(this)
            return response
        } catch (e: Exception) {
            if (log.isInfoEnabled) {
                log.info("Failed to timestamp", e)
            }
        }
    }
    // Also reached at once when maxTimestampRetries is zero or negative.
    throw TSPException("Could not get timestamp")
}

internal fun KeyStore.getX509CertificateChain(alias: String): List<X509Certificate>? {
    return if (containsAlias(alias)) {
        // Each entry is cast, so a non-X509 certificate throws ClassCastException.
        getCertificateChain(alias).map { it as X509Certificate }
    } else null
}

internal fun KeyStore.getPrivateKey(alias: String, password: String): PrivateKey? {
    return getPrivateKey(alias, password.toCharArray())
}

internal fun KeyStore.getPrivateKey(alias: String, password: CharArray): PrivateKey? {
    return if (isKeyEntry(alias)) {
        // Returns null for non-private keys such as secret keys; a wrong password surfaces as the
        // exception thrown by getKey.
        getKey(alias, password) as? PrivateKey
    } else null
}

/**
 * The size is given in bits: RSA modulus, DSA prime p or EC group order. For example, a 2048-bit
 * RSA key returns 2048 and a P-256 key returns 256.
 */
internal val PublicKey.keyLength : Int get() {
    return when (this) {
        is RSAPublicKey -> this.modulus.bitLength()
        is DSAPublicKey -> this.params.p.bitLength()
        is ECPublicKey -> this.params.order.bitLength()
        else -> throw IllegalArgumentException("Cannot get key length for key of type $algorithm")
    }
}

internal val Key.signatureAlgorithm : String get() {
    // Locale.ENGLISH keeps lowercasing independent of the default locale, so "RSA" always maps to
    // SHA256withRSA.
    return when (algorithm.lowercase(Locale.ENGLISH)) {
        "ec" -> "SHA256withECDSA"
        "dsa" -> "SHA1withDSA"
        "rsa" -> "SHA256withRSA"
        else -> throw IllegalArgumentException("$algorithm is not supported")
    }
}

internal fun PublicKey.checkMatchingKeyPair(privateKey: PrivateKey) {
    doCheckMatchingKeyPair(this, privateKey)
}

internal fun PrivateKey.checkMatchingKeyPair(publicKey: PublicKey) {
    doCheckMatchingKeyPair(publicKey, this)
}

/**
 * Algorithm names must match exactly before the case-insensitive switch; the check passes only if
 * a signature made with the private key verifies with the public key.
 */
private fun doCheckMatchingKeyPair(publicKey: PublicKey, privateKey: PrivateKey) {
    val algorithm = publicKey.algorithm
    if (algorithm != privateKey.algorithm) throw SecurityException("keypair doesn't match")

    // NONEwith algorithms sign the raw sample bytes without hashing them first.
    val (keySigner, keyVerifier) = when (algorithm.lowercase(Locale.ENGLISH)) {
        "ec" -> getSignatureForAlgorithm("NONEwithECDSA")
        "dsa" -> getSignatureForAlgorithm("NONEwithDSA")
        "rsa" -> getSignatureForAlgorithm("NONEwithRSA")
        else -> throw IllegalArgumentException("$algorithm is not supported")
    }

    keySigner.initSign(privateKey)
    keyVerifier.initVerify(publicKey)

    val keyPairTest = "ABCDEFGHIJKL1234567890"

    keySigner.update(keyPairTest.toByteArray(Charsets.UTF_8))
    keyVerifier.update(keyPairTest.toByteArray(Charsets.UTF_8))

    // Separate Signature instances are needed because one is in sign mode and the other in verify
    // mode.
    if (keyVerifier.verify(keySigner.sign())) {
        return
    } else {
        throw SecurityException("keypair doesn't match")
    }
}

private fun getSignatureForAlgorithm(algorithm: String): Pair<Signature, Signature> {
    val keySigner = Signature.getInstance(algorithm)
    val keyVerifier = Signature.getInstance(algorithm)
    return Pair(keySigner, keyVerifier)
}
