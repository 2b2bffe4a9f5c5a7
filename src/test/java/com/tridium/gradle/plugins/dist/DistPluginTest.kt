package com.tridium.gradle.plugins.dist

import com.tridium.gradle.plugins.dist.task.Dist
import java.io.File
import java.util.zip.ZipFile
import org.gradle.api.Task
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DistPluginTest {
    @TempDir
    lateinit var dir: File

    /**
     * ProjectBuilder gives no build to run a task in, so its actions are called directly.
     */
    private fun Task.run() = actions.forEach { it.execute(this) }

    @Test
    fun distZipHoldsDistXmlAndIsCopiedToSw() {
        val root = ProjectBuilder.builder().withProjectDir(dir).withName("demo").build()
        val project = ProjectBuilder.builder().withParent(root).withName("demo-dist").withProjectDir(File(dir, "demo-dist")).build()
        project.pluginManager.apply("com.tridium.niagara-dist")
        val jar = File(dir, "pump-rt.jar").apply { writeText("jar") }
        val dist = project.tasks.register("pumpDist", Dist::class.java) {
            distManifest {
                name.set("pump")
                description.set("Pump driver")
                version.set("4.14.0.1")
                platform { service("pumpService") { module.set("pump"); type.set("PumpService") } }
                dependencies { create("module") { nameAttribute = "pump-rt"; vendor = "Acme"; version = "4.14" } }
                fileHandling { file("modules/pump-rt.jar") { replace.set("always") }; remove("modules/old.jar") }
            }
            from(jar) { into("modules") }
        }.get()

        File(project.projectDir, "build/distributions").mkdirs() // made by Gradle before a task runs
        dist.run()
        project.tasks.getByName("copyToSw").run()

        // The zip is named <name>-<version>.dist: pump-4.14.0.1.dist.
        val zip = File(dir, "demo-dist/build/distributions/pump-4.14.0.1.dist")
        ZipFile(zip).use { z ->
            assertTrue(z.getEntry("modules/pump-rt.jar") != null)
            val xml = z.getInputStream(z.getEntry("META-INF/dist.xml")).reader().readText()
            listOf("<dist name=\"pump\" description=\"Pump driver\" version=\"4.14.0.1\"",
                "<p n=\"pumpService\" m=\"pump\" t=\"PumpService\"", "<module name=\"pump-rt\" vendor=\"Acme\" version=\"4.14\"",
                "<file name=\"modules/pump-rt.jar\" replace=\"always\"", "<remove name=\"modules/old.jar\"")
                .forEach { assertTrue(xml.contains(it), "$it in\n$xml") }
        }
        assertEquals(zip.readBytes().toList(), File(dir, "niagara/niagara_home/sw/4.14.0.1/pump.dist").readBytes().toList())
    }
}
