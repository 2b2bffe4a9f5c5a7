/*
 * Holds a code-signing profile whose settings come from an XML properties file, with JVM system
 * properties overriding the file's values. Subclasses supply a certificate chain and private key
 * per alias through getCertInfo, and the profile turns them into CMS signatures, initialized
 * Signature objects and temporary PKCS12 files. Both CMS paths pass through configure, which
 * rejects a chain before any signer is added, and timestamp the result only when standardTsa is
 * non-null. Settings load lazily on first access and stay in memory until save writes them back.
 */
package com.tridium.gradle.plugins.signing.profile

import com.tridium.extensions.TimestampServer
import com.tridium.extensions.signatureAlgorithm
import com.tridium.extensions.isValidNow
import com.tridium.extensions.isValidSigningCert
import com.tridium.extensions.timestamp
import com.tridium.gradle.plugins.niagara.util.NiagaraPlatform
import com.tridium.gradle.plugins.signing.util.CertInfo
import com.tridium.signing.ISigningProfile
import com.tridium.signing.PfxFactory
import com.tridium.signing.PfxKey
import com.tridium.support.cert.CertTools
import com.tridium.support.signing.ArchiveFileSigner
import com.tridium.support.signing.OsslSignToolFileSigner
import com.tridium.support.signing.SigFileSigner
import com.tridium.support.signing.SigFileVerifier
import com.tridium.support.signing.SignToolFileSigner
import com.tridium.support.signing.TextFileSigner
import com.tridium.support.signing.ThrowingConsumer
import com.tridium.support.signing.Win32NativeFileSigner
import com.tridium.support.signing.util.IWin32SigningCommandRunner
import com.tridium.support.util.TextExpander
import org.bouncycastle.cert.jcajce.JcaCertStore
import org.bouncycastle.cms.CMSProcessableByteArray
import org.bouncycastle.cms.CMSSignedData
import org.bouncycastle.cms.CMSSignedDataGenerator
import org.bouncycastle.cms.CMSSignedDataStreamGenerator
import org.bouncycastle.cms.CMSSignedGenerator
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder
import org.gradle.api.logging.Logger
import org.gradle.api.logging.Logging
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.InetAddress
import java.nio.file.Files
import java.security.KeyStore
import java.security.Signature
import java.security.cert.X509Certificate
import java.util.NoSuchElementException
import java.util.Properties

/**
 * @param profile The profile file to use for storing and reading settings.
 */
abstract class SigningProfile(val profile: File) : ISigningProfile, PfxFactory {
    companion object {
        const val NAME_SPACE = "niagara.signing"
        const val PROFILE_TYPE_KEY = "$NAME_SPACE.profileType"
        const val DNAME_KEY = "$NAME_SPACE.dname"
        const val VALIDITY_KEY = "$NAME_SPACE.validity"
        const val KEYSIZE_KEY = "$NAME_SPACE.keysize"
        const val KEYALG_KEY = "$NAME_SPACE.keyalg"
        const val REFRESH_KEY = "$NAME_SPACE.refresh"
        const val STANDARD_TSA_KEY = "$NAME_SPACE.standardtsa"
        const val WINDOWS_TSA_KEY = "$NAME_SPACE.windowstsa"
        /**
         * The placeholders are escaped so they stay literal here and are resolved later by
         * getDname; for user "dev" on host "box" with alias "build", CN becomes dev@box(build).
         */
        const val DNAME_DEFAULT = "C=US,ST=Example State,L=Example City,O=Example Org,OU=For Development Purposes Only Do " +
                "Not Distribute,CN=\${user.name}@\${host.name}\${alias}"
        const val VALIDITY_DEFAULT = 365
        const val KEYSIZE_DEFAULT = 3072
        const val KEYALG_DEFAULT = "RSA"
        const val REFRESH_DEFAULT = 183

        @JvmStatic
        protected val log: Logger = Logging.getLogger("signing")

        /**
         * Resolved at most once per JVM, and any lookup failure yields "unknown" instead of
         * propagating.
         */
        protected val hostname: String by lazy {
            try {
                InetAddress.getLocalHost().hostName
            } catch (ex: Exception) {
                "unknown"
            }
        }

        /**
         * A system property always wins, and only the "host.name" key gets a fallback, so
         * ${host.name} resolves even when no such system property is set.
         */
        protected fun findSystemProperty(key: String) = System.getProperty(key)
                ?: if (key == "host.name") hostname else null

        /**
         * Any key that neither source can resolve throws, so an unknown placeholder fails the
         * whole expansion instead of being left in the text.
         */
        protected fun getSystemProperty(key: String) = findSystemProperty(key)
                ?: throw NoSuchElementException("Unable to find property $key")
    }

    /**
     * Gets the derived distinguished name for a certificate. `${alias}` is expanded to `(alias)` or
     * removed if the alias is an empty String.
     */
    @JvmOverloads
    fun getDname(alias: String = ""): String {
        // The "alias" placeholder is answered locally and every other key goes to system
        // properties; the template itself can be overridden in the profile file or by a system
        // property of the same key.
        return this.getProperty(DNAME_KEY, DNAME_DEFAULT) { key ->
            when (key) {
                "alias" -> if (alias.isEmpty()) "" else "($alias)"
                else -> getSystemProperty(key)
            }
        }
    }

    /**
     * Gets a text expander that resolves system properties in string properties.
     */
    protected val expander
        get() = TextExpander { key -> getSystemProperty(key) }

    /**
     * These values are read once per instance, so a later setProperty on the same key does not
     * change them; a non-numeric value makes the first read throw IllegalArgumentException.
     */
    val validity: Int by lazy { getProperty(VALIDITY_KEY, VALIDITY_DEFAULT) }
    val keySize: Int by lazy { getProperty(KEYSIZE_KEY, KEYSIZE_DEFAULT) }
    val keyAlg: String by lazy { getProperty(KEYALG_KEY, KEYALG_DEFAULT) }
    abstract val windowsTsa: String
    val refresh: Int by lazy { getProperty(REFRESH_KEY, REFRESH_DEFAULT) }
    /**
     * Caches one PFX key per alias, so each alias produces at most one temporary PFX file per
     * profile instance.
     */
    private val pfxKeys = mutableMapOf<String, PfxKey>()
    /**
     * The first property read or write triggers load; a missing profile file yields empty
     * properties, so every default applies.
     */
    private val props by lazy { load() }

    protected fun load() = Properties().apply {
        if (profile.exists())
            FileInputStream(profile).use { loadFromXML(it) }
    }

    /**
     * Overwrites the profile file with every property currently in memory, including values added
     * by setProperty, creating parent directories first.
     */
    open fun save() {
        profile.parentFile.mkdirs()
        FileOutputStream(profile).use { props.storeToXML(it, "Code Signing Properties") }
    }

    protected fun <T> getProperty(key: String, defaultValue: T, mapper: (String) -> String): T =
            getProperty(key, defaultValue, TextExpander { key -> mapper(key) })


    /**
     * The default is turned into a string, looked up, then converted back by the default's runtime
     * type. For example, VALIDITY_KEY with no override gives "365", then 365, while "abc" throws.
     * Only String results go through the expander; a Boolean is true only for "true" in any case.
     */
    protected fun <T> getProperty(key: String, defaultValue: T, expander: TextExpander? = this.expander): T {
        val stringDefaultValue = when (defaultValue) {
            is CharArray -> String(defaultValue)
            else -> "$defaultValue"
        }
        // The key itself is expanded before lookup, so keys may contain placeholders.
        val value = findProperty(key, stringDefaultValue, expander)
        @Suppress("UNCHECKED_CAST")
        return when (defaultValue) {
            is Int -> value.toIntOrNull() ?: throw IllegalArgumentException("Cannot convert $value to int")
            is Boolean -> value.toBoolean()
            is String -> expander?.expand(value) ?: value
            is CharArray -> value.toCharArray()
            else -> throw IllegalArgumentException("Cannot get property of type ${defaultValue!!.javaClass}")
        } as T
    }

    /**
     * The second argument is the value stored, not a fallback; it lives only in memory until save
     * is called.
     */
    protected fun setProperty(key: String, defaultValue: String) {
        props.setProperty(key, defaultValue)
    }

    protected fun propertyNames(): Set<String> = props.stringPropertyNames()

    protected fun clearProperty(key: String) {
        props.remove(key)
    }

    /**
     * The precedence is system property, then profile file, then the given default; the default is
     * returned as passed, without expansion.
     */
    protected fun findProperty(key: String, defaultValue: String, expander: TextExpander? = null): String {
        val lookupKey = expander?.expand(key) ?: key
        return findSystemProperty(lookupKey) ?: props.getProperty(lookupKey, defaultValue)
    }


    protected abstract val standardTsa: TimestampServer?
    protected abstract fun getCertInfo(alias: String): CertInfo

    /**
     * The signature covers data but, because generate is called without the encapsulate flag, the
     * encoded result does not embed the data.
     */
    override fun generateGenericSignature(alias: String, data: ByteArray): ByteArray {
        val gen = CMSSignedDataGenerator()
        configure(gen, alias)
        val sig = gen.generate(CMSProcessableByteArray(data))
        return (standardTsa?.let { sig.timestamp(it) } ?: sig).encoded
    }

    /**
     * Unlike the CMS paths, this skips the chain checks in configure; the caller's algorithm name
     * must suit the alias's key or initSign fails.
     */
    override fun getSignature(alias: String, signatureAlgorithm: String): Signature =
            Signature.getInstance(signatureAlgorithm).apply {
                initSign(getCertInfo(alias).privateKey)
            }

    /**
     * The consumer's bytes are signed as it writes them through sigOut, and the signature is
     * produced without embedding that data.
     */
    override fun signStreamData(alias: String, consumer: ThrowingConsumer<OutputStream, IOException>): ByteArray {
        val gen = CMSSignedDataStreamGenerator()
        configure(gen, alias)
        val bOut = ByteArrayOutputStream()
        bOut.use { out ->
            gen.open(out, false).use { sigOut ->
                consumer.accept(sigOut)
            }
        }
        // This read comes after both streams are closed, because closing sigOut is what completes
        // the signed data in bOut.
        val sigBytes = bOut.toByteArray()
        val sigData = CMSSignedData(sigBytes)
        val timestampData = standardTsa?.let { sigData.timestamp(it) } ?: sigData
        return timestampData.encoded
    }

    override fun getPrivateKeyAlgorithm(alias: String): String = getCertInfo(alias).privateKey.algorithm

    /**
     * Linux is tested before Windows, both signers get the same windowsTsa, and any other OS
     * throws.
     */
    override fun getWin32NativeFileSigner(): Win32NativeFileSigner =
            when {
            NiagaraPlatform.getCurrent().isLinux -> OsslSignToolFileSigner(this, windowsTsa)
            NiagaraPlatform.getCurrent().isWindows -> SignToolFileSigner(this, windowsTsa)
            else -> throw RuntimeException("Win32 native signing is not supported on this OS")
        }

    /**
     * Same platform choice as above, with the caller's command runner passed to whichever signer
     * is built.
     */
    override fun getWin32NativeFileSigner(commandRunner: IWin32SigningCommandRunner): Win32NativeFileSigner =
            when {
                NiagaraPlatform.getCurrent().isLinux -> OsslSignToolFileSigner(this, windowsTsa, commandRunner)
                NiagaraPlatform.getCurrent().isWindows -> SignToolFileSigner(this, windowsTsa, commandRunner)
                else -> throw RuntimeException("Win32 native signing is not supported on this OS")
            }

    override fun getArchiveFileSigner(): ArchiveFileSigner = ArchiveFileSigner(this)

    override fun getTextFileSigner(): TextFileSigner = TextFileSigner(this)

    override fun getSigFileSigner(): SigFileSigner = SigFileSigner(this)

    override fun getX509CertificateChain(alias: String): List<X509Certificate> = getCertInfo(alias).chain

    override fun getSigFileVerifier(): SigFileVerifier = SigFileVerifier(this)

    /**
     * Later calls for the same alias return the same file path and password.
     */
    override fun getPfxKey(alias: String): PfxKey = pfxKeys.getOrPut(alias) { generatePfxKey(alias) }

    private fun generatePfxKey(alias: String): PfxKey {
        val certInfo = getCertInfo(alias)
        val pass = CertTools.createRandomPassword()
        // A fresh random password protects both the key entry and the store written to a new temp
        // file.
        val pfxPath = Files.createTempFile("win32cert", ".pfx").toFile()
        val store = KeyStore.getInstance("PKCS12", "SunJSSE")
        // Loading with nulls initializes an empty keystore, which setKeyEntry requires.
        store.load(null, null)
        store.setKeyEntry("pfxkey", certInfo.privateKey, pass.toCharArray(), certInfo.chain.toTypedArray())
        FileOutputStream(pfxPath).use { f ->
            store.store(f, pass.toCharArray())
        }
        return PfxKey(pfxPath.toPath(), pass)
    }

    /**
     * Takes chain[0] as the signing certificate and checks code-signing suitability before the
     * validity dates, so an unsuitable chain never reaches the date check.
     */
    private fun configure(gen: CMSSignedGenerator, alias: String) {
        val certInfo = getCertInfo(alias)
        val cert: X509Certificate = certInfo.chain[0]
        if (!certInfo.chain.isValidSigningCert()) {
            throw SecurityException("Certificate for $alias is not valid for code signing")
        }

        if (!certInfo.chain.isValidNow()) {
            throw SecurityException("Certificate for $alias is only valid from ${cert.notBefore} to ${cert.notAfter}")
        }
        // The signature algorithm is derived from the private key, so changing the key type
        // changes the algorithm without touching this code.
        val sigAlg = certInfo.privateKey.signatureAlgorithm
        val certStore = JcaCertStore(certInfo.chain)
        gen.addSignerInfoGenerator(JcaSimpleSignerInfoGeneratorBuilder().build(sigAlg, certInfo.privateKey,
                certInfo.chain[0]))
        // The whole chain is embedded so a verifier can build the path from the leaf certificate.
        gen.addCertificates(certStore)
    }
}
