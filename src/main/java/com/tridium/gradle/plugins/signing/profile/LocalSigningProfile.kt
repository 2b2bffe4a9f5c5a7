/*
 * Keeps code-signing private keys and certificate chains in a local Java keystore file, with the
 * store password and one key password per alias held as profile properties. The keystore is loaded
 * lazily on first use, or created with a random store password when its file does not exist.
 * getCertInfo is the main read path: it returns the stored chain, generates a self-signed
 * certificate when no private key comes back, and replaces a self-signed chain once it enters the
 * refresh window. Both setX509CertificateChain overloads end in doSetX509CertificateChain, which
 * checks the key pair and then saves the properties and the keystore together. The companion
 * validates parameters and writes a new profile's properties XML before building the instance.
 */
package com.tridium.gradle.plugins.signing.profile

import com.tridium.extensions.TimestampServer
import com.tridium.extensions.TimestampServerFactory
import com.tridium.extensions.URLTimestampServer
import com.tridium.extensions.checkMatchingKeyPair
import com.tridium.extensions.getPrivateKey
import com.tridium.extensions.signatureAlgorithm
import com.tridium.extensions.getX509CertificateChain
import com.tridium.extensions.isSelfSigned
import com.tridium.gradle.plugins.signing.util.CertInfo
import com.tridium.support.cert.CertTools
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.security.InvalidParameterException
import java.security.Key
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.UnrecoverableKeyException
import java.security.cert.X509Certificate
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Properties
import javax.inject.Inject
import kotlin.jvm.JvmStatic
import kotlin.reflect.KClass
import org.bouncycastle.asn1.ASN1InputStream
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.ASN1Primitive
import org.bouncycastle.asn1.DEROctetString
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.ExtendedKeyUsage
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.ExtensionsGenerator
import org.bouncycastle.asn1.x509.KeyPurposeId
import org.bouncycastle.asn1.x509.KeyUsage
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo
import org.bouncycastle.cert.X509v3CertificateBuilder
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.pkcs.PKCS10CertificationRequest
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest

/**
 * @suppress
 */
open class LocalSigningProfile
constructor(
    profile: File,
    private val tsaFactory: TimestampServerFactory
) : SigningProfile(profile) {
    // The first access loads the store, or creates it and writes both the properties file and a
    // new keystore file when none exists.
    val keyStore: KeyStore by lazy { createKeystore() }

    // Falls back to the standard TSA URL when no Windows TSA is set; when both are blank the
    // result is an empty string.
    override val windowsTsa: String by lazy {
        getProperty("niagara.signing.windowstsa", "").ifBlank {
            getProperty("niagara.signing.standardtsa", "")
        }
    }

    // Null when no standard TSA is configured; a value that is not a valid URL makes URL(it) throw
    // on first access.
    protected override val standardTsa: TimestampServer? by lazy {
        getProperty("niagara.signing.standardtsa", "").let {
            if (it.isNotBlank()) {
                tsaFactory.make(URL(it))
            } else {
                null
            }
        }
    }

    // Reuses the key password already stored for the alias, or an empty one if none is stored, so
    // the alias must already hold a private key entry readable with it.
    override fun setX509CertificateChain(alias: String, chain: List<X509Certificate>) {
        val keyPassword = getProperty(KEYPASS_KEY + "." + alias, CharArray(0))
        val key = asPrivateKey(keyStore.getKey(alias, keyPassword))
        doSetX509CertificateChain(alias, key, keyPassword, chain)
    }

    override fun setX509CertificateChain(alias: String, key: Key, chain: List<X509Certificate>) {
        val pk = asPrivateKey(key)
        val keyPasswordKey = KEYPASS_KEY + "." + alias

        // Protect against overwriting a password with a random value by accident
        if (getProperty(keyPasswordKey, CharArray(0)).isNotEmpty()) {
            throw IllegalStateException("Password for $alias already present; remove it before re-adding it")
        }

        // The random password is set as a property here and persisted by the save() inside
        // doSetX509CertificateChain.
        val keyPassword = CertTools.createRandomPassword()
        setProperty(keyPasswordKey, keyPassword)
        doSetX509CertificateChain(alias, pk, keyPassword.toCharArray(), chain)
    }

    // Removing the password property as well lets a later setX509CertificateChain(alias, key,
    // chain) pass its "already present" check.
    override fun deleteX509CertificateChain(alias: String) {
        if (keyStore.containsAlias(alias)) {
            keyStore.deleteEntry(alias)
            clearProperty(KEYPASS_KEY + "." + alias)
            save()
        } else {
            throw IllegalStateException("No chain for " + alias + " found")
        }
    }

    override fun containsAlias(alias: String) = keyStore.containsAlias(alias)

    // Goes through getCertInfo, so a read can generate or regenerate a self-signed certificate and
    // rewrite both files.
    override fun getX509CertificateChain(alias: String): List<X509Certificate> {
        val certInfo = getCertInfo(alias)
        return certInfo.chain
    }

    // Builds a PKCS#10 request from the leaf certificate's subject, public key and extensions,
    // signed with the stored private key.
    override fun getCertificateSigningRequest(alias: String): PKCS10CertificationRequest {
        val ci = getCertInfo(alias)
        val cert = ci.chain[0]
        val extGen = ExtensionsGenerator()

        // Add critical extensions
        cert.criticalExtensionOIDs?.forEach { oid ->
            val os = cert.getExtensionValue(oid)
            // getExtensionValue returns the value wrapped in a DER OCTET STRING; its octets are
            // parsed to get the inner extension value the request needs.
            ASN1InputStream(os).use { input ->
                val extos = input.readObject()
                if (extos is DEROctetString) {
                    val derExt = ASN1Primitive.fromByteArray(extos.octets)
                    extGen.addExtension(ASN1ObjectIdentifier(oid), true, derExt)
                }
            }
        }

        // Add non-critical extensions
        cert.nonCriticalExtensionOIDs?.forEach { oid ->
            val os = cert.getExtensionValue(oid)
            ASN1InputStream(os).use { input ->
                val extos = input.readObject()
                if (extos is DEROctetString) {
                    val derExt = ASN1Primitive.fromByteArray(extos.octets)
                    extGen.addExtension(ASN1ObjectIdentifier(oid), false, derExt)
                }
            }
        }
        val keyInfo = SubjectPublicKeyInfo.getInstance(cert.publicKey.encoded)
        val builder = PKCS10CertificationRequestBuilder(X500Name(cert.subjectX500Principal.name), keyInfo)
            .apply { addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, extGen.generate()) }

        // The signature algorithm is derived from the private key itself, so it matches the key
        // type.
        return JcaContentSignerBuilder(ci.privateKey.signatureAlgorithm).build(ci.privateKey)
            .let { builder.build(it) }
            .let {
                JcaPKCS10CertificationRequest(it)
            }
    }

    // Generation stores the entry under a new random password, so this only succeeds for an alias
    // with no key password already stored.
    override fun generateNewCertificate(alias: String): List<X509Certificate> = generateCert(alias).chain

    fun copyTo(other: LocalSigningProfile) {
        // getCertInfo may regenerate an expired self-signed entry before copying. The target
        // stores each entry under a new random password, so it must not already hold passwords for
        // these aliases.
        // A JCEKS store answers its aliases lower-cased: each takes the name its key password has here.
        val named = propertyNames().filter { it.startsWith("$KEYPASS_KEY.") }.map { it.removePrefix("$KEYPASS_KEY.") }
        // Example: the store reports "mykey" while the properties hold keypass.MyKey, so "MyKey"
        // is used and getCertInfo finds its password; an alias with no matching property keeps the
        // store's name.
        keyStore.aliases().asSequence().map { a -> named.firstOrNull { it.equals(a, true) } ?: a }.forEach { alias ->
            getCertInfo(alias).let {
                other.setX509CertificateChain(alias, it.privateKey, it.chain)
            }
        }
        other.save()
    }

    // Example: profile "signing.xml" with store type JKS gives "signing.jks" beside the profile.
    private val defaultKeystoreFilename: String
        get() = profile.nameWithoutExtension + "." + getStoreType().lowercase(Locale.ENGLISH)

    // The store path property overrides the default location beside the profile file.
    val keyStoreFile: File
        get() = getProperty(KEYSTORE_PATH_KEY, "")
            .let { if (it.isEmpty()) File(profile.parentFile, defaultKeystoreFilename) else File(it) }

    // Synchronized because a read can delete and regenerate an entry and write files.
    @Synchronized
    protected override fun getCertInfo(alias: String): CertInfo {
        val keyPassword = getProperty(KEYPASS_KEY + "." + alias, CharArray(0))

        val privateKey = try {
            keyStore.getPrivateKey(alias, keyPassword)
        } catch (uke: UnrecoverableKeyException) {
            log.warn("invalid password for key $alias")
            throw uke
        } ?: return generateCert(alias)

        // Keep the existing chain unless it has entered the refresh window
        keyStore.getX509CertificateChain(alias)?.let { chain ->
            chain[0].isSelfSigned().let { selfSigned ->
                val notAfter = (chain[0].notAfter.time - Date().time) / (24 * 60 * 60 * 1000)
                val inExpirationWindow = notAfter < refresh
                // A CA-issued chain, or any chain outside the refresh window, is returned as it
                // is, so the rest of this block applies only to self-signed chains about to expire.
                if (!selfSigned || !inExpirationWindow) {
                    return CertInfo(
                        optionalPrivateKey = privateKey,
                        chain = chain
                    )
                }
                // Deleting first clears the key password, otherwise generateCert's store step
                // would throw for an existing password.
                deleteX509CertificateChain(alias)
                return generateCert(alias)
            }
        } ?: throw IllegalArgumentException("No certificates for $alias found")
    }

    override fun save() {
        // Records the store's actual type when the property is missing, so the file is reopened
        // with the same type.
        if (findProperty(KEYSTORE_TYPE_KEY, "").isBlank()) {
            val storeType = this.keyStore.type
            setProperty(KEYSTORE_TYPE_KEY, storeType)
        }
        super.save()
        save(this.keyStore, keyStoreFile)
    }

    /**
     * @suppress
     */
    private fun createKeystore(): KeyStore {
        // The store type defaults to JKS when the property is absent.
        val keyStore = KeyStore.getInstance(getStoreType())
        if (!keyStoreFile.exists()) {
            // load(null, null) starts an empty store; the random store password is saved to the
            // properties before the keystore file is written with it.
            keyStore.load(null, null)
            CertTools.createRandomPassword().let {
                setProperty(STOREPASS_KEY, it)
                setProperty(KEYSTORE_TYPE_KEY, keyStore.type)
                super.save()
                save(keyStore, keyStoreFile)
            }
        } else {
            try {
                // A wrong store password arrives as an IOException caused by
                // UnrecoverableKeyException; the cause is logged and rethrown so callers see it
                // directly.
                FileInputStream(keyStoreFile).use { keyStore.load(it, getProperty(STOREPASS_KEY, CharArray(0))) }
            } catch (ioe: IOException) {
                (ioe.cause as? UnrecoverableKeyException)?.let { uke ->
                    log.error("invalid password for decrypting the keystore: " + uke.localizedMessage)
                    throw uke
                }
                throw ioe
            }
        }
        return keyStore
    }

    private fun doSetX509CertificateChain(
        alias: String,
        key: PrivateKey,
        password: CharArray,
        chain: List<X509Certificate>
    ) {
        // Rejects a chain whose leaf public key does not match the private key before anything is
        // written.
        chain[0].publicKey.checkMatchingKeyPair(key)
        keyStore.setKeyEntry(alias, key, password, chain.toTypedArray())
        save()
    }

    /**
     * @suppress
     */
    private fun generateCert(alias: String): CertInfo {
        // Both are in days; if validity were not larger, a new certificate would already count as
        // inside the refresh window and be regenerated on every read.
        if (validity <= refresh) {
            throw IllegalArgumentException("The validity period must be greater than the refresh period")
        }

        log.lifecycle("Generating new private key for $alias")
        val kpGen = KeyPairGenerator.getInstance(keyAlg)
        val random = SecureRandom()
        kpGen.initialize(keySize, random)
        val keyPair = kpGen.generateKeyPair()
        val pubKey = SubjectPublicKeyInfo.getInstance(keyPair.public.encoded)
        val cal = Calendar.getInstance()
        val notBefore = cal.time
        // Example: validity 365 sets notAfter 365 days after the current time.
        cal.add(Calendar.DAY_OF_MONTH, validity)
        val notAfter = cal.time
        val dn = getDname(alias)
        // Issuer and subject share the same name from getDname, so the certificate is self-signed.
        val builder = X509v3CertificateBuilder(
            X500Name(dn),
            CertTools.generateSerialNo(),
            notBefore,
            notAfter,
            X500Name(dn),
            pubKey
        )
            .apply {
                addExtension(Extension.subjectKeyIdentifier, false, JcaX509ExtensionUtils().createSubjectKeyIdentifier(keyPair.public))
                addExtension(Extension.keyUsage, true, KeyUsage(KeyUsage.digitalSignature))
                addExtension(Extension.extendedKeyUsage, true, ExtendedKeyUsage(KeyPurposeId.id_kp_codeSigning))
            }

        // The signing algorithm follows keyAlg; any other key algorithm is rejected here, after
        // the key pair has already been generated.
        val signer = when (keyAlg) {
            "RSA" -> JcaContentSignerBuilder("SHA256withRSA")
            "EC" -> JcaContentSignerBuilder("SHA256withECDSA")
            "DSA" -> JcaContentSignerBuilder("SHA1withDSA")
            else -> throw IllegalArgumentException("Key algorithm $keyAlg is invalid")
        }
            .build(keyPair.private)

        val holder = builder.build(signer)
        val cert = JcaX509CertificateConverter().setProvider(BouncyCastleProvider()).getCertificate(holder)
            .let {
                CertInfo(keyPair.private, listOf(it))
            }
        // Stored through the overload that creates a random key password and saves both files.
        setX509CertificateChain(alias, keyPair.private, cert.chain)
        return cert
    }

    private fun getStoreType() = getProperty(KEYSTORE_TYPE_KEY, "JKS")

    /**
     * @suppress
     */
    private fun save(store: KeyStore, file: File) {
        // Creates missing parent folders; an existing file is overwritten.
        file.parentFile.mkdirs()
        FileOutputStream(file).use { fos ->
            store.store(fos, getProperty(STOREPASS_KEY, CharArray(0)))
        }
    }

    /**
     * @suppress
     */
    private fun asPrivateKey(key: Key): PrivateKey {
        return key as? PrivateKey ?: throw SecurityException("Key is not a valid PrivateKey")
    }

    @Inject
    constructor(profile: File) : this(
        profile, object : TimestampServerFactory {
            override fun make(url: URL): TimestampServer {
                return URLTimestampServer(url)
            }
        }
    )

    companion object {
        const val KEYSTORE_TYPE_KEY = "niagara.signing.storetype"

        const val KEYSTORE_PATH_KEY = "niagara.signing.storepath"

        const val STOREPASS_KEY = "niagara.signing.storepass"

        const val KEYPASS_KEY = "niagara.signing.keypass"

        @JvmStatic
        fun create(parameters: SigningProfileParameters): LocalSigningProfile = doCreate(LocalSigningProfile::class, parameters) {
            LocalSigningProfile(it)
        }

        @JvmStatic
        protected fun <T : LocalSigningProfile> doCreate(cls: KClass<T>, parameters: SigningProfileParameters, factory: (File) -> T): T {
            with(parameters) {
                // An existing profile is never overwritten.
                if (profile.exists()) {
                    throw IllegalArgumentException("Cannot create profile at ${profile.absolutePath} as one already exists")
                } else if (!profile.parentFile.exists() && !profile.parentFile.mkdirs()) {
                    throw IOException("Could not create parent folder(s) for ${profile.absolutePath}")
                }

                try {
                    // Initialising a throwaway generator makes a bad algorithm or key size fail at
                    // creation instead of at the first generateCert.
                    KeyPairGenerator.getInstance(keyAlgorithm).initialize(keySize)
                } catch (nsae: NoSuchAlgorithmException) {
                    throw IllegalArgumentException("Invalid algorithm $keyAlgorithm", nsae)
                } catch (ipe: InvalidParameterException) {
                    throw IllegalArgumentException("Invalid key size $keySize for algorithm $keyAlgorithm", ipe)
                }
            }

            // Holds the settings later read back through the profile's properties; no store
            // password is written yet, as it is created along with the keystore on first access.
            val props = Properties().apply {
                with(parameters) {
                    setProperty(KEYSTORE_TYPE_KEY, keyStoreType)
                    setProperty("niagara.signing.profileType", cls.qualifiedName)
                    setProperty("niagara.signing.dname", dnameTemplate)
                    setProperty("niagara.signing.validity", validity.toString())
                    setProperty("niagara.signing.keyalg", keyAlgorithm)
                    setProperty("niagara.signing.keysize", keySize.toString())
                    setProperty("niagara.signing.refresh", refresh.toString())
                }
            }

            // Written as Java properties XML, after which the factory opens the profile from this
            // file.
            FileOutputStream(parameters.profile).use { props.storeToXML(it, "Code Signing Properties") }

            return factory(parameters.profile)
        }
    }
}
