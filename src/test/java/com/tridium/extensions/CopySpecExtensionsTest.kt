package com.tridium.extensions

import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.gradle.api.tasks.Copy
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class CopySpecExtensionsTest {
    @TempDir
    lateinit var dir: File

    /**
     * Writes an archive holding a single entry with the given text.
     */
    private fun zip(file: File, entry: String, text: String) =
        ZipOutputStream(file.outputStream()).use { it.putNextEntry(ZipEntry(entry)); it.write(text.toByteArray()) }

    @Test
    fun copiesOnlyModulesAndPutsDistsUnderTheirVersion() {
        val repo = File(dir, "repo").apply { mkdirs() }
        // Only pump has META-INF/module.xml, and only it is expected in the copy. Its version is
        // stripped from the name: pump-rt-1.0.jar becomes pump-rt.jar.
        zip(File(repo, "pump-rt-1.0.jar"), "META-INF/module.xml", "<module name=\"pump\" nre=\"true\"/>")
        zip(File(repo, "gson-2.0.jar"), "com/google/Gson.class", "")
        // The dist's folder takes version 4.14.0 from dist.xml, not the artifact's 1.0. The result
        // is sw/4.14.0/station.dist.
        zip(File(repo, "station-1.0.dist"), "META-INF/dist.xml", "<dist name=\"station\" version=\"4.14.0\"/>")
        val project = ProjectBuilder.builder().withProjectDir(dir).build()
        project.repositories.flatDir { dirs(repo) }
        val modules = project.configurations.createPairedConfiguration("modules").consumer
        val dists = project.configurations.createConsumerConfiguration("dists")
        project.dependencies.add(modules.name, "acme:pump-rt:1.0")
        project.dependencies.add(modules.name, "acme:gson:2.0")
        project.dependencies.add(dists.name, "acme:station:1.0@dist")

        val copy = project.tasks.register("install", Copy::class.java) {
            into(File(dir, "home"))
            fromModules(modules) { into("modules") }
            fromDists(dists) { destPath = "sw" }
        }.get()
        // ProjectBuilder gives no build to run the task in, so its actions are called directly.
        copy.actions.forEach { it.execute(copy) }

        val copied = File(dir, "home").walk().filter { it.isFile }.map { it.relativeTo(File(dir, "home")).path }.toSet()
        assertEquals(setOf("modules/pump-rt.jar", "sw/4.14.0/station.dist"), copied)
    }
}
