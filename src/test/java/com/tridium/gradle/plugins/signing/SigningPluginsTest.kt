package com.tridium.gradle.plugins.signing

import com.tridium.extensions.X509CertificateKeyUsage
import com.tridium.extensions.getX509KeyUsage
import com.tridium.extensions.isSelfSigned
import com.tridium.extensions.mapKeyPurposeId
import com.tridium.gradle.plugins.signing.TestCerts.cert
import com.tridium.gradle.plugins.signing.TestCerts.keyPair
import com.tridium.gradle.plugins.signing.profile.LocalSigningProfile
import com.tridium.gradle.plugins.signing.profile.SigningProfileParameters
import com.tridium.gradle.plugins.signing.task.CertificateInfo
import com.tridium.gradle.plugins.signing.task.ConvertProfileStoreType
import com.tridium.gradle.plugins.signing.task.CreateProfile
import com.tridium.gradle.plugins.signing.task.ExportCert
import com.tridium.gradle.plugins.signing.task.GenerateCertificate
import com.tridium.gradle.plugins.signing.task.ImportCertificate
import com.tridium.gradle.plugins.signing.task.ProfileTask
import com.tridium.gradle.plugins.signing.task.writePem
import com.tridium.gradle.plugins.signing.util.parsePem
import com.tridium.gradle.plugins.signing.util.parsePemFile
import com.tridium.gradle.plugins.task.SignedTar
import com.tridium.gradle.plugins.task.SignedZip
import com.tridium.gradle.plugins.task.SigningAwareArchiveTaskExtension
import com.tridium.util.ArchiveVerifier
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.io.StringWriter
import java.nio.file.Files
import java.util.jar.JarFile
import java.util.zip.ZipFile
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers
import org.bouncycastle.asn1.x509.KeyPurposeId
import org.bouncycastle.cms.CMSSignedData
import org.gradle.api.Task
import org.gradle.api.attributes.LibraryElements
import org.gradle.api.tasks.bundling.AbstractArchiveTask
import org.gradle.api.tasks.bundling.Compression
import org.gradle.api.tasks.bundling.Jar
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class SigningPluginsTest {
    @TempDir
    lateinit var dir: File
    /**
     * Read once when the instance is made, before setHome changes it, so restoreHome can restore
     * it.
     */
    private val home: String = System.getProperty("user.home")

    // the default profile lives under the user home: point it at the test folder
    @BeforeEach
    fun setHome() {
        System.setProperty("user.home", File(dir, "home").path)
    }

    @AfterEach
    fun restoreHome() {
        System.setProperty("user.home", home)
    }

    private fun Task.run() = actions.forEach { it.execute(this) }

    /**
     * Throws if the archive's signatures do not verify; otherwise returns the path so the contents
     * can be read.
     */
    private fun AbstractArchiveTask.verify() = archiveFile.get().asFile.toPath().also { ArchiveVerifier().verify(it, "") }

    @Test
    fun signingPluginSignsJarZipAndTarWithTheDefaultProfile() {
        val root = ProjectBuilder.builder().withProjectDir(File(dir, "root")).build()
        val sub = ProjectBuilder.builder().withName("demo-rt").withParent(root).build()
        sub.pluginManager.apply("java")
        sub.pluginManager.apply(SignedJarPlugin::class.java)
        File(sub.projectDir, "files/bin").mkdirs()
        File(sub.projectDir, "files/bin/run").writeText("#!/bin/sh\n")
        // A relative link. The tar, built from files, must keep it as a link to bin/run. The jar
        // and zip take files/bin, where run is a plain file.
        Files.createSymbolicLink(File(sub.projectDir, "files/run").toPath(), File("bin/run").toPath())

        val jar = sub.tasks.named("jar", Jar::class.java).get().apply { from(sub.file("files/bin")) }
        val zip = sub.tasks.register("zip", SignedZip::class.java) {
            from(sub.file("files/bin"))
            archiveFileName.set("files.zip")
            destinationDirectory.set(sub.layout.buildDirectory.dir("dist"))
        }.get()
        val tar = sub.tasks.register("tar", SignedTar::class.java) {
            from(sub.file("files"))
            compression = Compression.GZIP
            archiveFileName.set("files.tar.gz")
            destinationDirectory.set(sub.layout.buildDirectory.dir("dist"))
        }.get()
        // Output folders are made by hand because the actions run outside the task graph.
        listOf(jar, zip, tar).forEach { it.destinationDirectory.get().asFile.mkdirs(); it.run() }

        // Signing with no profile present creates the default one under the user home.
        assertTrue(File(dir, "home/.tridium/security/niagara.signing.xml").isFile)
        listOf(jar, zip).forEach { task ->
            JarFile(task.verify().toFile()).use { jf ->
                val entry = jf.getJarEntry("run")
                // The entry must be read to its end before codeSigners is filled in.
                jf.getInputStream(entry).readBytes()
                val signer = entry.codeSigners.single().signerCertPath.certificates[0] as java.security.cert.X509Certificate
                assertTrue(signer.subjectX500Principal.name.contains("(Niagara4Modules)"), signer.subjectX500Principal.name)
            }
        }
        TarArchiveInputStream(GzipCompressorInputStream(tar.verify().toFile().inputStream())).use { tin ->
            val entries = generateSequence { tin.nextEntry }.associateBy { it.name }
            assertEquals("bin/run", entries.getValue("run").linkName)
            // The tar's signature is stored as an entry under META-INF ending in .RSA.
            assertTrue(entries.keys.any { it.startsWith("META-INF/") && it.endsWith(".RSA") }, entries.keys.toString())
        }

        val signedJar = sub.configurations.getByName("signedJar")
        assertEquals("signedJars", signedJar.attributes.getAttribute(LibraryElements.LIBRARY_ELEMENTS_ATTRIBUTE)!!.name)
        // The signedJar configuration publishes the jar task's own archive file.
        assertEquals(jar.archiveFile.get().asFile, signedJar.outgoing.artifacts.single().file)

        // with no alias (signing not required) the archive still reaches its install file
        jar.extensions.getByType(SigningAwareArchiveTaskExtension::class.java).apply { aliases.set(emptySet()); installName.set("unsigned.jar") }
        val unsignedZip = File(zip.destinationDirectory.get().asFile, "unsigned.zip")
        // SignedZip takes aliases and installFile on the task itself, while the jar takes them
        // through its extension.
        listOf(jar, zip.apply { aliases.set(emptySet()); installFile.set(unsignedZip) }).forEach { it.run() }
        assertTrue(File(jar.destinationDirectory.get().asFile, "unsigned.jar").isFile)
        assertTrue(unsignedZip.isFile)
    }

    @Test
    fun profileTasksCreateGenerateImportExportConvertAndPrint() {
        val root = ProjectBuilder.builder().withProjectDir(dir).build()
        root.pluginManager.apply(RootProjectSigningPlugin::class.java)
        // Every profile task here uses the same p.xml, so each step sees what the previous one
        // stored.
        fun <T : ProfileTask> run(name: String, type: Class<T>, configure: T.() -> Unit) =
            root.tasks.named(name, type).get().apply { profilePath.set("p.xml"); configure(); run() }

        run("createProfile", CreateProfile::class.java) {}
        // an alias with capitals (the JCEKS store answers it lower-cased) converts too
        run("generateCertificate", GenerateCertificate::class.java) { alias.set("Dev"); pemFile.set("dev.pem"); csrFile.set("dev.csr") }
        assertTrue(File(dir, "dev.pem").parsePemFile(null).chain.single().isSelfSigned())
        assertTrue(File(dir, "dev.csr").readText().startsWith("-----BEGIN CERTIFICATE REQUEST-----"))

        val ca = keyPair()
        val caCert = cert("CN=Test CA", ca, -1, 3650, eku = null)
        val vendor = keyPair()
        // The vendor PEM holds the key, the leaf and the CA, in that order. Exporting with caOnly
        // must return the CA alone.
        File(dir, "vendor.pem").writer().writePem(listOf(vendor.private, cert("CN=Vendor", vendor, -1, 365, caCert, ca.private), caCert))
        run("importCertificate", ImportCertificate::class.java) { alias.set("vendor"); pemFile.set("vendor.pem") }
        run("exportCertificate", ExportCert::class.java) { alias.set("vendor"); caOnly.set(true); pemFile.set("ca.pem") }
        assertEquals(caCert, File(dir, "ca.pem").parsePemFile(null).chain.single())

        // --store-type takes effect: the keystore is rewritten as PKCS12 and the profile reads it
        run("convertProfileKeystoreType", ConvertProfileStoreType::class.java) { storeType.set("PKCS12") }
        // The converted store is written beside the profile with the new type as extension. The
        // old profile is kept as p.xml.bak.
        assertTrue(File(dir, "p.pkcs12").isFile)
        assertTrue(File(dir, "p.xml.bak").isFile)

        val out = ByteArrayOutputStream()
        val stdout = System.out
        // Stdout is captured for the printed info and restored in the finally.
        System.setOut(PrintStream(out, true))
        try {
            run("printCertificateInfo", CertificateInfo::class.java) { alias.set("vendor") }
        } finally {
            System.setOut(stdout)
        }
        val text = out.toString()
        assertTrue(text.contains("issuer:       CN=Test CA") && text.contains("keyUsage:     digitalSignature") &&
            text.contains("eku:          codeSigning") && text.contains("cert[1]:"), text)
    }

    @Test
    fun signaturesAreTimestampedByTheConfiguredTsa() {
        // use closes the test TSA when the block ends, even if an assertion fails.
        TestCerts.Tsa().use { tsa ->
            System.setProperty("niagara.signing.standardtsa", tsa.url)
            try {
                val profile = LocalSigningProfile.create(SigningProfileParameters(File(dir, "p.xml")))
                val archive = File(dir, "a.zip").toPath()
                java.util.zip.ZipOutputStream(Files.newOutputStream(archive)).use {
                    it.putNextEntry(java.util.zip.ZipEntry("a.txt")); it.write("a".toByteArray())
                }
                // Signed in place: the source and the target are the same path.
                profile.archiveFileSigner.signFile(listOf("dev"), archive, archive, "", "")

                // One signing makes exactly one timestamp request.
                assertEquals(1, tsa.requests.get())
                ArchiveVerifier().verify(archive, "")
                ZipFile(archive.toFile()).use { zf ->
                    val block = zf.entries().asSequence().single { it.name.endsWith(".RSA") }
                    val signer = CMSSignedData(zf.getInputStream(block).readBytes()).signerInfos.signers.single()
                    // The timestamp token is carried as an unsigned attribute of the signer.
                    assertNotNull(signer.unsignedAttributes[PKCSObjectIdentifiers.id_aa_signatureTimeStampToken])
                }
            } finally {
                System.clearProperty("niagara.signing.standardtsa")
            }
        }
    }

    @Test
    fun certificateChecksRefuseExpiredOrWrongCertificatesAndKeepCaIssuedOnes() {
        val profile = LocalSigningProfile.create(SigningProfileParameters(File(dir, "p.xml")))
        val ca = keyPair()
        val caCert = cert("CN=Test CA", ca, -100, 3650, eku = null)
        fun issue(alias: String, from: Int, to: Int, eku: KeyPurposeId) = keyPair().also {
            profile.setX509CertificateChain(alias, it.private, listOf(cert("CN=$alias", it, from, to, caCert, ca.private, eku), caCert))
        }
        // soon is still valid, expired is past its end, and tls carries server auth instead of
        // code signing. Only soon may sign.
        issue("soon", -1, 30, KeyPurposeId.id_kp_codeSigning)
        issue("expired", -60, -1, KeyPurposeId.id_kp_codeSigning)
        issue("tls", -1, 300, KeyPurposeId.id_kp_serverAuth)

        // a CA-issued certificate inside the refresh window is kept, not replaced by a self-signed one
        val soon = profile.getX509CertificateChain("soon")
        assertEquals(caCert.subjectX500Principal, soon[0].issuerX500Principal)
        assertFalse(soon[0].isSelfSigned())
        // No exception here means the key and certificate were accepted for signing.
        profile.generateGenericSignature("soon", "data".toByteArray())
        assertThrows(SecurityException::class.java) { profile.generateGenericSignature("expired", "data".toByteArray()) }
        assertThrows(SecurityException::class.java) { profile.generateGenericSignature("tls", "data".toByteArray()) }
        // a key that does not belong to the certificate is refused
        assertThrows(SecurityException::class.java) { profile.setX509CertificateChain("other", keyPair().private, soon) }

        assertEquals(listOf(X509CertificateKeyUsage.digitalSignature), soon[0].getX509KeyUsage())
        // The CA certificate yields an empty key usage list, not an error.
        assertEquals(emptyList<X509CertificateKeyUsage>(), caCert.getX509KeyUsage())
        assertEquals("codeSigning", KeyPurposeId.id_kp_codeSigning.id.mapKeyPurposeId())
        // Round trip: the written PEM must parse back to the same key and chain.
        val pem = StringWriter().also { it.writePem(listOf(ca.private, caCert)) }.toString().parsePem(null)
        assertEquals(ca.private, pem.privateKey)
        assertEquals(listOf(caCert), pem.chain)
    }
}
