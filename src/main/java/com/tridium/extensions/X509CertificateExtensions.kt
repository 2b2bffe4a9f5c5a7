/*
 * Extension functions that turn certificate data into readable values. One maps the certificate's
 * KeyUsage bits to X509CertificateKeyUsage constants by position. The other maps extended key
 * usage OID strings to short names using BouncyCastle's KeyPurposeId constants.
 */
package com.tridium.extensions

import java.security.cert.X509Certificate
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.x509.KeyPurposeId

/**
 * keyUsage bits follow the enum declaration order, so index i selects the matching constant; a
 * certificate without the KeyUsage extension gives an empty list.
 */
fun X509Certificate.getX509KeyUsage(): List<X509CertificateKeyUsage> = (this.keyUsage ?: BooleanArray(0))
    .mapIndexed { i, b -> if (b) X509CertificateKeyUsage.values()[i] else null }
    .filterNotNull()

/**
 * A dotted OID string that matches one of the listed KeyPurposeId constants returns that name. An
 * unlisted OID returns "unknown (" plus the input, and so does a string whose parsing throws,
 * since the catch turns any exception into that label.
 */
fun String.mapKeyPurposeId(): String = try {
    when (KeyPurposeId.getInstance(ASN1ObjectIdentifier(this))) {
        KeyPurposeId.anyExtendedKeyUsage -> "anyExtendedKeyUsage"
        KeyPurposeId.id_kp_serverAuth -> "serverAuth"
        KeyPurposeId.id_kp_clientAuth -> "clientAuth"
        KeyPurposeId.id_kp_codeSigning -> "codeSigning"
        KeyPurposeId.id_kp_emailProtection -> "emailProtection"
        KeyPurposeId.id_kp_ipsecEndSystem -> "ipsecEndSystem"
        KeyPurposeId.id_kp_ipsecTunnel -> "ipsecTunnel"
        KeyPurposeId.id_kp_ipsecUser -> "ipsecUser"
        KeyPurposeId.id_kp_timeStamping -> "timeStamping"
        KeyPurposeId.id_kp_OCSPSigning -> "OCSPSigning"
        KeyPurposeId.id_kp_dvcs -> "dvcs"
        KeyPurposeId.id_kp_sbgpCertAAServerAuth -> "sbgpCertAAServerAuth"
        KeyPurposeId.id_kp_scvp_responder -> "scvp_responder"
        KeyPurposeId.id_kp_eapOverPPP -> "eapOverPPP"
        KeyPurposeId.id_kp_eapOverLAN -> "eapOverLAN"
        KeyPurposeId.id_kp_scvpServer -> "scvpServer"
        KeyPurposeId.id_kp_scvpClient -> "scvpClient"
        KeyPurposeId.id_kp_ipsecIKE -> "ipsecIKE"
        KeyPurposeId.id_kp_capwapAC -> "capwapAC"
        KeyPurposeId.id_kp_capwapWTP -> "capwapWTP"
        KeyPurposeId.id_kp_smartcardlogon -> "smartcardlogon"
        KeyPurposeId.id_kp_macAddress -> "macAddress"
        KeyPurposeId.id_kp_msSGC -> "msSGC"
        KeyPurposeId.id_kp_nsSGC -> "nsSGC"
        else -> "unknown ($this)"
    }
} catch (e: Exception) {
    "unknown ($this)"
}
