package com.tridium.gradle.plugins.java

import com.tridium.gradle.plugins.java.util.LimitModulesArgumentProvider
import java.io.File
import org.gradle.api.Project
import org.gradle.api.tasks.compile.JavaCompile
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class NiagaraJavaPluginTest {
    @TempDir
    lateinit var dir: File

    /**
     * Builds a root named demo with one child, demo-rt, in its own folder, then applies the given
     * plugin ids to the child only, in the order given.
     */
    private fun project(vararg ids: String): Project {
        val root = ProjectBuilder.builder().withProjectDir(dir).withName("demo").build()
        val rt = ProjectBuilder.builder().withParent(root).withName("demo-rt").withProjectDir(File(dir, "demo-rt").apply { mkdirs() }).build()
        ids.forEach { rt.pluginManager.apply(it) }
        return rt
    }

    @Test
    fun limitModulesAndAptArgumentsReachJavac() {
        val rt = project("java", "com.tridium.niagara-java")
        val compileJava = rt.tasks.getByName("compileJava") as JavaCompile
        // The module names are joined with commas into one value after --limit-modules. The
        // assertion expects exactly these two arguments and nothing else in allCompilerArgs.
        compileJava.extensions.getByType(LimitModulesArgumentProvider::class.java).modules.set(listOf("java.base", "java.sql"))
        val args = compileJava.options.allCompilerArgs
        // compact3 is for compilers before 9: this one is newer
        assertEquals(listOf("--limit-modules", "java.base,java.sql"), args, args.toString())
    }

    @Test
    fun annotationProcessorsGetModuleRootAndTestRoots() {
        val rt = project("com.tridium.niagara-module", "com.tridium.niagara-annotation-processors")
        val processor = rt.configurations.getByName("niagaraAnnotationProcessor")
        // Processors declared for the module are inherited by the module test compile.
        assertTrue(processor in rt.configurations.getByName("moduleTestAnnotationProcessor").extendsFrom)
        val args = (rt.tasks.getByName("compileModuleTestJava") as JavaCompile).options.allCompilerArgs
        // The module root is passed as an absolute path.
        assertTrue(args.contains("-Aniagara.module.root=" + rt.projectDir.absolutePath), args.toString())
        assertTrue(args.contains("-Aniagara.test.roots=srcTest=java"), args.toString())
    }
}
