package com.tridium.gradle.plugins.signing

import com.sun.net.httpserver.HttpServer
import java.math.BigInteger
import java.net.InetSocketAddress
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.cert.X509Certificate
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import org.bouncycastle.asn1.x509.ExtendedKeyUsage
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.KeyPurposeId
import org.bouncycastle.asn1.x509.KeyUsage
import org.bouncycastle.cert.jcajce.JcaCertStore
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder
import org.bouncycastle.tsp.TSPAlgorithms
import org.bouncycastle.tsp.TimeStampRequest
import org.bouncycastle.tsp.TimeStampResponseGenerator
import org.bouncycastle.tsp.TimeStampTokenGenerator

/** Keys and certificates made for the tests. */
object TestCerts {
    /**
     * Milliseconds in a day, as a Long so that day counts multiply without Int overflow: 30 * DAY
     * is 2,592,000,000, above Int.MAX_VALUE of 2,147,483,647.
     */
    private const val DAY = 24 * 60 * 60 * 1000L

    fun keyPair(): KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()

    /** A certificate for [subject] valid from [fromDays] to [toDays] days from now, signed by the issuer (itself if none). */
    fun cert(
        subject: String, keys: KeyPair, fromDays: Int, toDays: Int,
        issuer: X509Certificate? = null, issuerKey: PrivateKey = keys.private, eku: KeyPurposeId? = KeyPurposeId.id_kp_codeSigning
    ): X509Certificate {
        val now = System.currentTimeMillis()
        // The issuer name is the issuer's subject, or the subject itself when no issuer is given.
        // A negative fromDays starts validity in the past: -1 means from yesterday.
        val builder = JcaX509v3CertificateBuilder(
            issuer?.let { X500Name(it.subjectX500Principal.name) } ?: X500Name(subject), BigInteger.valueOf(now),
            Date(now + fromDays * DAY), Date(now + toDays * DAY), X500Name(subject), keys.public
        )
        // With a null eku the certificate has neither key usage nor extended key usage. When eku
        // is set, both extensions are marked critical.
        if (eku != null) {
            builder.addExtension(Extension.keyUsage, true, KeyUsage(KeyUsage.digitalSignature))
            builder.addExtension(Extension.extendedKeyUsage, true, ExtendedKeyUsage(eku))
        }
        // Signed with issuerKey, which defaults to the subject's own private key. A caller passing
        // issuer must also pass that issuer's key.
        return JcaX509CertificateConverter().getCertificate(builder.build(JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)))
    }

    /** A time-stamping authority on loopback answering RFC 3161 requests; [requests] counts them. */
    class Tsa : AutoCloseable {
        /**
         * Incremented before the request is parsed, so unparseable requests are counted too.
         */
        val requests = AtomicInteger()
        private val keys = keyPair()
        /**
         * Valid from a day ago to 30 days ahead, with timeStamping as its single critical extended
         * key usage, as RFC 3161 requires of a TSA certificate.
         */
        private val cert = cert("CN=Test TSA", keys, -1, 30, eku = KeyPurposeId.id_kp_timeStamping)
        /**
         * Port 0 lets the OS pick a free port, which url reads back.
         */
        private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                requests.incrementAndGet()
                val request = TimeStampRequest(exchange.requestBody.readBytes())
                val tokens = TimeStampTokenGenerator(
                    JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", keys.private, cert),
                    JcaDigestCalculatorProviderBuilder().build().get(AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256)),
                    ASN1ObjectIdentifier("1.2.3.4")
                ).apply { addCertificates(JcaCertStore(listOf(cert))) }
                // The response serial number is the running request count.
                val body = TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED)
                    .generate(request, BigInteger.valueOf(requests.get().toLong()), Date()).encoded
                exchange.responseHeaders.add("Content-Type", "application/timestamp-reply")
                // The exact length must be sent before the body is written. Closing the body
                // completes the exchange.
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            // Started inside the initializer, so the server is listening once the constructor
            // returns.
            start()
        }
        val url get() = "http://127.0.0.1:${server.address.port}/"

        /**
         * Stops without waiting for open exchanges.
         */
        override fun close() = server.stop(0)
    }
}
