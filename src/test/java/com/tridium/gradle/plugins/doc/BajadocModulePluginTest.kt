package com.tridium.gradle.plugins.doc

import java.io.File
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class BajadocModulePluginTest {
    @TempDir
    lateinit var dir: File

    @Test
    fun indexListsTheModulesWithBajadocOutput() {
        val root = ProjectBuilder.builder().withProjectDir(dir).withName("demo").build()
        val docs = ProjectBuilder.builder().withParent(root).withName("demo-doc").withProjectDir(File(dir, "demo/demo-doc")).build()
        docs.pluginManager.apply("com.tridium.bajadoc-module")
        // valve-rt gets no build/bajadoc folder, so it must be left out of the index.
        listOf("pump-rt" to true, "valve-rt" to false, "fan-wb" to true).forEach { (name, documented) ->
            val part = ProjectBuilder.builder().withParent(root).withName(name).withProjectDir(File(dir, name)).build()
            part.pluginManager.apply("com.tridium.niagara-module")
            part.pluginManager.apply("com.tridium.bajadoc")
            if (documented) File(part.projectDir, "build/bajadoc").mkdirs()
            docs.dependencies.add("bajadocs", root.dependencies.project(mapOf("path" to part.path)))
        }

        val index = docs.tasks.getByName("generateBajadocIndex")
        index.actions.forEach { it.execute(index) }

        // The index holds one module name per line, in the order the dependencies were added, and
        // only those with bajadoc output.
        assertEquals(listOf("pump-rt", "fan-wb"), File(docs.projectDir, "build/bajadocIndex/bajadoc.index").readLines())
    }
}
