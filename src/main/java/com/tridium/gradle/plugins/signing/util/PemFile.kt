/*
 * Parses PEM text into a CertInfo by reading objects with Bouncy Castle's PEMParser until the
 * stream ends. Certificates are collected in file order. Private keys in any of the listed plain
 * or encrypted forms become a JCA PrivateKey, decrypted with the caller's password when needed.
 * The File and String entry points open and close a reader and delegate to the Reader version.
 */
package com.tridium.gradle.plugins.signing.util

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo
import org.bouncycastle.cert.X509CertificateHolder
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.openssl.PEMEncryptedKeyPair
import org.bouncycastle.openssl.PEMKeyPair
import org.bouncycastle.openssl.PEMParser
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder
import java.io.File
import java.io.Reader
import java.io.StringReader
import java.security.KeyPair
import java.security.PrivateKey
import java.security.cert.X509Certificate

fun File.parsePemFile(password: CharArray?): CertInfo = bufferedReader().use { reader ->
    reader.parsePem(password)
}

fun String.parsePem(password: CharArray?): CertInfo = StringReader(this).use { reader ->
    reader.parsePem(password)
}

fun Reader.parsePem(password: CharArray?): CertInfo {
    val certList = mutableListOf<X509Certificate>()
    // Delegated through SetOnceProperty, so a second key object in the stream throws
    // IllegalStateException with this message.
    var privateKey: PrivateKey? by SetOnceProperty("Only one private key may be imported from a PEM file")
    val parser = PEMParser(this)
    do {
        val obj = parser.readObject()
        when (obj) {
            // The null branch does nothing, and the do-while condition then ends the loop. Any
            // object type not matched below stops parsing with IllegalArgumentException.
            null -> null // end of stream
            is X509Certificate -> certList.add(obj)
            is X509CertificateHolder -> certList.add(obj.getCertificate())
            is PrivateKeyInfo -> privateKey = obj.toPrivateKey()
            is KeyPair -> privateKey = obj.private
            is PEMKeyPair -> privateKey = obj.getPrivateKey()
            is PEMEncryptedKeyPair -> privateKey = obj.getPrivateKey(password)
            is PKCS8EncryptedPrivateKeyInfo -> privateKey = obj.getPrivateKey(password)
            else -> throw IllegalArgumentException("Unsupported object type ${obj.javaClass.name}")
        }
    } while (obj != null)
    // If no key was found, the CertInfo holds null, and input with no PEM objects gives an empty
    // chain.
    return CertInfo(privateKey, certList)
}

private fun X509CertificateHolder.getCertificate(): X509Certificate =
    JcaX509CertificateConverter()
        .getCertificate(this)

private fun PEMKeyPair.getPrivateKey(): PrivateKey =
    privateKeyInfo.toPrivateKey()

private fun PEMEncryptedKeyPair.getPrivateKey(password: CharArray?): PrivateKey {
    // A null password fails here with IllegalArgumentException only when an encrypted key is met,
    // and unencrypted input never needs one.
    if (password != null) {
        val decryptor = JcePEMDecryptorProviderBuilder()
            .setProvider(BouncyCastleProvider())
            .build(password)
        val decryptedPair = decryptKeyPair(decryptor)
        return decryptedPair.getPrivateKey()
    }
    throw IllegalArgumentException("No password provided")
}

private fun PKCS8EncryptedPrivateKeyInfo.getPrivateKey(password: CharArray?): PrivateKey {
    if (password != null) {
        val decryptor = JcePKCSPBEInputDecryptorProviderBuilder()
            .setProvider(BouncyCastleProvider())
            .build(password)
        val decryptedInfo = decryptPrivateKeyInfo(decryptor)
        return decryptedInfo.toPrivateKey()
    }
    throw IllegalArgumentException("No password provided")
}

private fun PrivateKeyInfo.toPrivateKey(): PrivateKey =
    JcaPEMKeyConverter()
        .getPrivateKey(this)
