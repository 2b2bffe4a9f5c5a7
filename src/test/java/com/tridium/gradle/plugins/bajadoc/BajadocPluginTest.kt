package com.tridium.gradle.plugins.bajadoc

import com.tridium.gradle.plugins.bajadoc.task.Bajadoc
import java.io.File
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class BajadocPluginTest {
    @TempDir
    lateinit var dir: File

    @Test
    fun bajadocRunsTheDocletOnTheModuleAndIsPublished() {
        val root = ProjectBuilder.builder().withProjectDir(dir).withName("demo").build()
        // The module name and profile come from the project name: demo-rt gives -module 'demo' and
        // -rtprofile 'rt'.
        val rt = ProjectBuilder.builder().withParent(root).withName("demo-rt").withProjectDir(File(dir, "demo/demo-rt")).build()
        rt.group = "Acme"
        rt.version = "4.14.0.1"
        rt.pluginManager.apply("com.tridium.niagara-module")
        rt.pluginManager.apply("com.tridium.bajadoc")
        // The doclet artifact is not served here: a local jar stands in the doclet configuration.
        val doclet = File(dir, "doclet.jar").apply { writeText("") }
        rt.dependencies.add("bajadocDoclet", rt.files(doclet))
        val bajadoc = rt.tasks.getByName("bajadoc") as Bajadoc
        bajadoc.includePackage("javax.baja.demo", bajaOnly = true)

        val options = File(dir, "javadoc.options")
        // Writing the options to a file shows the exact doclet arguments without running javadoc.
        bajadoc.options.write(options)
        val text = options.readText()
        listOf("-doclet 'com.tridium.bajadoclet.Bajadoclet'", "-docletpath '${doclet.path}'", "-bajaonly 'javax.baja.demo'",
            "-module 'demo'", "-rtprofile 'rt'", "-docletVersion 'niagara-baja-doclet-1.0.9'", "-vendor 'Acme'")
            .forEach { assertTrue(text.contains(it), "$it in\n$text") }
        assertTrue(bajadoc.includes.containsAll(listOf("javax/baja/**/*.java", "javax/baja/demo/*.java")))
        val output = File(rt.projectDir, "build/bajadoc")
        assertEquals(output, bajadoc.destinationDir)
        val published = rt.configurations.getByName("bajadoc").artifacts.single()
        assertEquals(output, published.file)
        // The published artifact is built by the bajadoc task, so a consumer of the configuration
        // triggers it.
        assertEquals(setOf(bajadoc), published.buildDependencies.getDependencies(null))
    }
}
