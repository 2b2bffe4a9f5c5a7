package com.tridium.gradle.plugins.vendor

import com.tridium.gradle.plugins.dist.task.Dist
import com.tridium.gradle.plugins.module.util.ModuleXml
import java.io.File
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class VendorPluginTest {
    @TempDir
    lateinit var dir: File

    @Test
    fun defaultsReachEveryModuleAndDist() {
        val root = ProjectBuilder.builder().withProjectDir(dir).withName("demo").build()
        // The root with two children. The rt project's folder is nested under demo/.
        val rt = ProjectBuilder.builder().withParent(root).withName("demo-rt").withProjectDir(File(dir, "demo/demo-rt")).build()
        val dist = ProjectBuilder.builder().withParent(root).withName("demo-dist").withProjectDir(File(dir, "demo-dist")).build()
        root.pluginManager.apply("com.tridium.vendor")
        // Defaults are set once on the root extension. The asserts check that each reaches the
        // child projects.
        root.extensions.getByType(VendorExtension::class.java).apply {
            defaultGroup("acme")
            defaultVendor("Acme")
            defaultModuleVersion("4.14.0.1")
            defaultDistVersion("1.0")
        }
        rt.pluginManager.apply("com.tridium.niagara-module")
        dist.pluginManager.apply("com.tridium.niagara-dist")
        val distTask = dist.tasks.register("demoDist", Dist::class.java).get()

        val module = rt.extensions.getByType(ModuleXml::class.java)
        // defaultGroup becomes the group of both children.
        assertEquals(listOf("acme", "acme"), listOf(rt.group, dist.group))
        // defaultModuleVersion becomes the module's vendorVersion.
        assertEquals(listOf("Acme", "4.14.0.1"), listOf(module.vendor.get(), module.vendorVersion.get()))
        // defaultDistVersion becomes the dist manifest's version, separate from the module
        // version.
        assertEquals(listOf("Acme", "1.0"), listOf(distTask.distManifest.vendor.get(), distTask.distManifest.version.get()))
    }
}
