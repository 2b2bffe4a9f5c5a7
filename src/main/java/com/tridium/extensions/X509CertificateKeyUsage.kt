/*
 * Names the KeyUsage bits in the bit-index order getX509KeyUsage relies on.
 */
package com.tridium.extensions

enum class X509CertificateKeyUsage {
    digitalSignature, nonRepudiation, keyEncipherment, dataEncipherment, keyAgreement,
    keyCertSign, cRLSign, encipherOnly, decipherOnly
}
