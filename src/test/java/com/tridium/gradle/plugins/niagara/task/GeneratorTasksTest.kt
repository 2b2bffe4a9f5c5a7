package com.tridium.gradle.plugins.niagara.task

import java.io.File
import org.gradle.api.Task
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class GeneratorTasksTest {
    @TempDir
    lateinit var dir: File

    private fun Task.run() = actions.forEach { it.execute(this) }

    @Test
    fun generatesDriverSubprojectsFromTemplates() {
        val project = ProjectBuilder.builder().withProjectDir(dir).withName("acmeBuild").build()
        project.group = "acme"
        val nDriver = project.tasks.register("addNDriver", AddNDriverSubproject::class.java).get()
        nDriver.moduleName.set("pump")
        nDriver.protocols.set("tcp,serial")
        nDriver.usePointDiscovery.set(true)
        val video = project.tasks.register("addVideoDriver", AddVideoDriverSubproject::class.java).get()
        video.moduleName.set("cam")
        video.protocols.set("http")
        video.moduleRoot.set("drivers")
        video.cameraFeatures.set("zoom,moveToPreset")
        video.useDvr.set(true)

        nDriver.run()
        video.run()
        project.tasks.register("generateGradleProject", GenerateGradleProject::class.java).get().run()

        val pump = File(dir, "pump/pump-rt/src/main/java/com/acme/pump/BPumpNetwork.java").readText()
        assertTrue(pump.contains("PROTOCOLS = { \"tcp\", \"serial\" }"), pump)
        assertTrue(pump.contains("POINT_DISCOVERY = true;") && pump.contains("DEVICE_DISCOVERY = false;"), pump)
        assertTrue(File(dir, "pump/pump-rt/module-include.xml").readText()
            .contains("<type name=\"PumpNetwork\" class=\"com.acme.pump.BPumpNetwork\"/>"))
        val cam = File(dir, "drivers/cam/cam-rt/src/main/java/com/acme/cam/BCamNetwork.java").readText()
        assertTrue(cam.contains("CAMERA_FEATURES = { \"zoom\", \"moveToPreset\" }") && cam.contains("DVR = true;"), cam)
        assertTrue(File(dir, "drivers/cam/cam-rt/build.gradle.kts").readText().contains("preferredSymbol.set(\"cam\")"))
        assertEquals("rootProject.name = \"acmeBuild\"", File(dir, "settings.gradle.kts").readLines().first())
        assertTrue(File(dir, "build.gradle.kts").readText().contains("defaultVendor(\"acme\")"))
    }
}
