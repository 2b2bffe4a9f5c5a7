package com.tridium.gradle.plugins.module

import com.tridium.gradle.plugins.niagara.extension.NiagaraBuildConfiguration
import java.io.File
import java.util.jar.JarFile
import java.util.jar.JarOutputStream
import java.util.zip.ZipEntry
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class NiagaraModulePluginTest {
    @TempDir
    lateinit var dir: File
    /**
     * Read once when the instance is made, before setHome changes it, so restoreHome can put the
     * real value back.
     */
    private val home: String = System.getProperty("user.home")

    // jars are signed with the default profile, made under the user home: point it at the test folder
    @BeforeEach
    fun setHome() {
        System.setProperty("user.home", File(dir, "home").path)
    }

    @AfterEach
    fun restoreHome() {
        System.setProperty("user.home", home)
    }

    /**
     * Runs the task's actions directly, outside the task graph. Dependencies, up-to-date checks
     * and onlyIf are not applied, so any prerequisite must be run or created by hand.
     */
    private fun Task.run() = actions.forEach { it.execute(this) }

    private fun moduleProject(): Project {
        val root = ProjectBuilder.builder().withProjectDir(dir).withName("demo").build()
        // The part sits in a demo folder and is named demo-rt. The jar test expects these to give
        // moduleName demo and runtimeProfile rt.
        val rt = ProjectBuilder.builder().withParent(root).withName("demo-rt").withProjectDir(File(dir, "demo/demo-rt").apply { mkdirs() }).build()
        File(rt.projectDir, "module-include.xml").writeText("<!-- types -->\n<types>\n  <type name=\"Pump\" class=\"demo.BPump\"/>\n</types>\n")
        // The group is expected as the manifest's Implementation-Vendor, and the version in the
        // jar's file name.
        rt.group = "Acme"
        rt.version = "4.14.0.1"
        rt.pluginManager.apply("com.tridium.niagara-module")
        return rt
    }

    @Test
    fun jarHoldsModuleXmlWithBuildMillisAndMergesUberjar() {
        val rt = moduleProject()
        val lib = File(dir, "lib.jar")
        // Two arbitrary bytes are enough, since the test only checks that this entry is merged
        // into the module jar.
        JarOutputStream(lib.outputStream()).use { it.putNextEntry(ZipEntry("lib/Helper.class")); it.write(byteArrayOf(1, 2)) }
        rt.dependencies.add("uberjar", rt.files(lib))
        listOf("writeModuleXml", "writeTestModuleXml", "testModule", "javadocJar", "slotomatic", "migrateSlotomatic", "niagaraTest")
            .forEach { assertNotNull(rt.tasks.findByName(it), it) }

        // The module.xml has to be written before the jar action runs, because nothing here runs
        // it as a dependency.
        rt.tasks.getByName("writeModuleXml").run()
        // Made by hand because the jar's actions run without Gradle preparing its output folder.
        File(rt.projectDir, "build/libs").mkdirs()
        rt.tasks.getByName("jar").run()

        JarFile(File(rt.projectDir, "build/libs/demo-rt-4.14.0.1.jar")).use { jar ->
            val xml = jar.getInputStream(jar.getEntry("META-INF/module.xml")).reader().readText()
            assertTrue(Regex("buildMillis=\"\\d+\"").containsMatchIn(xml), xml)
            assertTrue(xml.contains("moduleName=\"demo\"") && xml.contains("runtimeProfile=\"rt\""), xml)
            assertTrue(xml.contains("<type name=\"Pump\" class=\"demo.BPump\"/>"), xml)
            assertTrue(!xml.contains("<installation"), xml)
            assertNotNull(jar.getEntry("lib/Helper.class"))
            // A JarFile entry reports its code signers only after its stream has been read to the
            // end.
            jar.getInputStream(jar.getJarEntry("META-INF/module.xml")).readBytes()
            assertEquals(1, jar.getJarEntry("META-INF/module.xml").codeSigners.size)
            assertEquals("Acme", jar.manifest.mainAttributes.getValue("Implementation-Vendor"))
        }
    }

    @Test
    fun dependenciesComeFromModuleJarsAndMayNotHaveAHigherProfile() {
        val rt = moduleProject()
        fun module(name: String, profile: String) = File(dir, "$name.jar").also { f ->
            JarOutputStream(f.outputStream()).use {
                it.putNextEntry(ZipEntry("META-INF/module.xml"))
                // Each fake module jar holds only META-INF/module.xml, with vendorVersion
                // 4.14.0.162. The dependency written for it keeps only the first two parts, 4.14.
                it.write("<module name=\"$name\" vendor=\"Acme\" vendorVersion=\"4.14.0.162\" runtimeProfile=\"$profile\"/>".toByteArray())
            }
        }
        rt.dependencies.add("api", rt.files(module("pumps", "rt")))
        val writeModuleXml = rt.tasks.getByName("writeModuleXml")
        writeModuleXml.run()
        val xml = File(rt.projectDir, "build/manifest/writeModuleXml/module.xml").readText()
        assertTrue(xml.contains("<dependency name=\"pumps\" vendor=\"Acme\" vendorVersion=\"4.14\"/>"), xml)

        // A fresh rt part may not depend on a wb module, so writing its module.xml throws and
        // names the dependency.
        val other = moduleProject()
        other.dependencies.add("api", other.files(module("pumpViews", "wb")))
        val error = runCatching { other.tasks.getByName("writeModuleXml").run() }.exceptionOrNull()
        assertTrue(error?.message.orEmpty().contains("Dependency pumpViews has invalid runtime profile wb"), error.toString())
    }

    @Test
    fun skipTestsSetOnTheRootSkipsTheModuleTests() {
        val rt = moduleProject()
        File(rt.projectDir, "src/moduleTest/java/demo").mkdirs()
        File(rt.projectDir, "src/moduleTest/java/demo/BPumpTest.java").writeText("package demo; class BPumpTest {}")
        val niagaraTest = rt.tasks.getByName("niagaraTest") as com.tridium.gradle.plugins.niagara.task.RunNiagaraTestTask
        // onlyIf is evaluated directly because the run helper skips it. The root property is read
        // at evaluation time, so setting it afterwards flips the answer.
        assertTrue(niagaraTest.onlyIf.isSatisfiedBy(niagaraTest))
        rt.rootProject.extensions.getByType(NiagaraBuildConfiguration::class.java).skipTestsGradleProperty.set("true")
        assertTrue(!niagaraTest.onlyIf.isSatisfiedBy(niagaraTest))
    }

    @Test
    fun moduleTestJarAsksForTheCapabilityThePluginPublishes() {
        val rt = moduleProject()
        val published = rt.configurations.getByName("moduleTestRuntimeElements").outgoing.capabilities.single()
        val dependency = rt.dependencies.moduleTestJar(rt) as org.gradle.api.artifacts.ProjectDependency
        val requested = dependency.requestedCapabilities.single()
        // Only group and name are compared; the capability version is not.
        assertEquals("${published.group}:${published.name}", "${requested.group}:${requested.name}")
    }
}

class RunNiagaraTestTaskTest {
    @TempDir
    lateinit var dir: File
    private val home: String = System.getProperty("user.home")

    // jars are signed with the default profile, made under the user home: point it at the test folder
    @BeforeEach
    fun setHome() {
        System.setProperty("user.home", File(dir, "home").path)
    }

    @AfterEach
    fun restoreHome() {
        System.setProperty("user.home", home)
    }

    @Test
    fun runsTheModuleTestsOfTheGroupInAForkedJvm() {
        val root = ProjectBuilder.builder().withProjectDir(dir).withName("demo").build()
        val rt = ProjectBuilder.builder().withParent(root).withName("demo-rt").withProjectDir(File(dir, "demo-rt").apply { mkdirs() }).build()
        rt.pluginManager.apply("com.tridium.niagara-module")
        // TestNG and its runtime jars are taken from this test's own class path, so the forked run
        // uses the same versions.
        val testng = System.getProperty("java.class.path").split(File.pathSeparator)
            .filter { Regex("(testng|jcommander|slf4j-api|jquery)-[^/]*\\.jar$").containsMatchIn(it) }
        rt.dependencies.add("moduleTestImplementation", rt.files(testng))
        // the test uses the module's own class, from the module's jar
        val main = File(dir, "src/demo/BPump.java")
        main.parentFile.mkdirs()
        main.writeText("package demo; public class BPump { public boolean start() { return true; } }\n")
        val mainClasses = File(rt.projectDir, "build/classes/java/main").apply { mkdirs() }
        // Zero is the compiler's success result.
        assertEquals(0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", mainClasses.path, main.path))
        File(rt.projectDir, "build/libs").mkdirs()
        // The module jar must exist before moduleTestJar and niagaraTest run, since actions run
        // here without task dependencies.
        rt.tasks.getByName("jar").actions.forEach { it.execute(rt.tasks.getByName("jar")) }
        val source = File(dir, "src/demo/test/BPumpTest.java")   // the module jar is sealed: its tests are in a package of their own
        source.parentFile.mkdirs()
        source.writeText("package demo.test; import demo.BPump; import org.testng.annotations.Test;\npublic class BPumpTest {\n" +
            "  @Test(groups = \"ci\") public void starts() { if (!new BPump().start()) throw new AssertionError(); }\n" +
            "  @Test(groups = \"slow\") public void fails() { throw new AssertionError(); }\n}\n")
        val classes = File(rt.projectDir, "build/classes/java/moduleTest").apply { mkdirs() }
        assertEquals(0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null,
            "-cp", (testng + mainClasses.path).joinToString(File.pathSeparator), "-d", classes.path, source.path))
        rt.tasks.getByName("moduleTestJar").actions.forEach { it.execute(rt.tasks.getByName("moduleTestJar")) }

        val niagaraTest = rt.tasks.getByName("niagaraTest")
        // Only the ci group is expected to run: one test passes and the slow one does not appear
        // in the results.
        niagaraTest.actions.forEach { it.execute(niagaraTest) }

        // The report goes under the root's build folder, in a folder named after the part.
        val results = File(dir, "build/reports/demo-rt/testng-results.xml").readText()
        assertTrue(results.contains("passed=\"1\" failed=\"0\"") && !results.contains("name=\"fails\""), results)
    }
}
