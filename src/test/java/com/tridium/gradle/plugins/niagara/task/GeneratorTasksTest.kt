package com.tridium.gradle.plugins.niagara.task

import com.tridium.gradle.plugins.vendor.VendorExtension
import java.io.File
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class GeneratorTasksTest {
    @TempDir
    lateinit var dir: File

    /**
     * Returns the task itself so the call can follow apply {} in a chain.
     */
    private fun <T : org.gradle.api.Task> T.run() = also { t -> actions.forEach { it.execute(t) } }

    @Test
    fun generatesModuleAndDriverSubprojectsFromTemplates() {
        val project = ProjectBuilder.builder().withProjectDir(dir).withName("acmeBuild").build()
        project.pluginManager.apply("com.tridium.niagara")
        project.pluginManager.apply("com.tridium.vendor")
        // The default group acme becomes the com.acme package and the defaultVendor in the root
        // build file.
        project.extensions.getByType(VendorExtension::class.java).defaultGroup("acme")
        (project.tasks.getByName("addModule") as AddModuleSubproject).apply {
            moduleName.set("tank")
            runtimeProfiles.set("rt,wb")
        }.run()
        (project.tasks.getByName("addNDriver") as AddNDriverSubproject).apply {
            moduleName.set("pump")
            protocols.set("tcp,serial")
            usePointDiscovery.set(true)
        }.run()
        (project.tasks.getByName("addVideoDriver") as AddVideoDriverSubproject).apply {
            moduleName.set("cam")
            protocols.set("http")
            // With moduleRoot set, the module is generated under drivers/ instead of the root.
            moduleRoot.set("drivers")
            cameraFeatures.set("zoom,moveToPreset")
            useDvr.set(true)
        }.run()
        project.tasks.getByName("generateGradleProject").run()

        assertTrue(File(dir, "tank/tank-rt/src/main/java/com/acme/tank/BTankComponent.java").isFile)
        assertTrue(File(dir, "tank/tank-wb/build.gradle.kts").readText().contains("preferredSymbol.set(\"tank\")"))
        val pump = File(dir, "pump/pump-rt/src/main/java/com/acme/pump/BPumpNetwork.java").readText()
        assertTrue(pump.contains("PROTOCOLS = { \"tcp\", \"serial\" }"), pump)
        // Point discovery was requested; device discovery was never set and comes out false.
        assertTrue(pump.contains("POINT_DISCOVERY = true;") && pump.contains("DEVICE_DISCOVERY = false;"), pump)
        assertTrue(File(dir, "pump/pump-rt/module-include.xml").readText()
            .contains("<type name=\"PumpNetwork\" class=\"com.acme.pump.BPumpNetwork\"/>"))
        val cam = File(dir, "drivers/cam/cam-rt/src/main/java/com/acme/cam/BCamNetwork.java").readText()
        assertTrue(cam.contains("CAMERA_FEATURES = { \"zoom\", \"moveToPreset\" }") && cam.contains("DVR = true;"), cam)
        // The settings file starts with the root project's name.
        assertEquals("rootProject.name = \"acmeBuild\"", File(dir, "settings.gradle.kts").readLines().first())
        assertTrue(File(dir, "build.gradle.kts").readText().contains("defaultVendor(\"acme\")"))
    }

    @Test
    fun withNoVendorAddModuleAsksForOne() {
        val project = ProjectBuilder.builder().withProjectDir(dir).withName("kilnBuild").build()
        project.pluginManager.apply("com.tridium.niagara")
        val task = (project.tasks.getByName("addModule") as AddModuleSubproject).apply { moduleName.set("kiln"); runtimeProfiles.set("rt") }
        // the root's empty group made "package com..kiln;"
        assertThrows(IllegalStateException::class.java) { task.run() }
        // The failed run leaves no folder behind, so the retry starts from nothing.
        assertFalse(File(dir, "kiln").exists())
        task.vendor.set("acme")
        task.run()
        assertTrue(File(dir, "kiln/kiln-rt/src/main/java/com/acme/kiln/BKilnComponent.java").readText().contains("package com.acme.kiln;"))
    }
}
