package com.tridium.gradle.plugins.niagara

import com.tridium.gradle.plugins.niagara.extension.NiagaraEnvironment
import com.tridium.gradle.plugins.niagara.extension.NiagaraModuleInfoExtension
import com.tridium.gradle.plugins.niagara.task.WriteNiagaraModuleXml
import com.tridium.gradle.plugins.task.NiagaraEnvironmentAwareExec
import com.tridium.gradle.plugins.task.NiagaraEnvironmentAwareExecInfo
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class RootProjectNiagaraPluginTest {
    @TempDir
    lateinit var dir: File

    private fun Task.run() = actions.forEach { it.execute(this) }

    private fun build(vararg parts: String): Project {
        val root = ProjectBuilder.builder().withProjectDir(dir).withName("station").build()
        parts.forEach {
            // Parts share a demo folder. That folder gives the module name and holds
            // niagara-module.xml.
            val dir = File(dir, "demo/$it").apply { mkdirs() }
            ProjectBuilder.builder().withParent(root).withName(it).withProjectDir(dir).build()
        }
        root.subprojects.forEach { it.pluginManager.apply("com.tridium.niagara-module") }
        return root
    }

    @Test
    fun writesModuleInfoThatTheNextBuildReads() {
        System.setProperty("niagara_home", File(dir, "opt/home").path)
        // niagara_home is read while the plugins are applied. It is cleared right afterwards, even
        // on failure, so other tests do not see it.
        val root = try { build("demo-rt", "demo-wb") } finally { System.clearProperty("niagara_home") }
        assertEquals(File(dir, "opt/home"), root.extensions.getByType(NiagaraEnvironment::class.java).niagaraHome.get().asFile)

        (root.tasks.getByName("writeNiagaraModuleXml") as WriteNiagaraModuleXml).run()
        val xml = File(dir, "demo/niagara-module.xml").readText()
        assertTrue(xml.contains("moduleName=\"demo\"") && xml.contains("runtimeProfiles=\"rt,wb\""), xml)

        // a new build reads it back; a part it names but the build lacks fails the build
        val second = ProjectBuilder.builder().withProjectDir(dir).withName("station").build()
        ProjectBuilder.builder().withParent(second).withName("demo-rt").withProjectDir(File(dir, "demo/demo-rt")).build()
        // The second build has only demo-rt, while the written file lists both rt and wb.
        val error = runCatching { second.pluginManager.apply("com.tridium.niagara") }.exceptionOrNull()
        // The message may be wrapped, so every cause's message is joined and searched.
        val messages = generateSequence(error) { it.cause }.joinToString { it.message.toString() }
        assertTrue(messages.contains("missing: demo-wb"), messages)
    }

    @Test
    fun execTaskInfoPrintsTheEnvironmentAndCommandLine() {
        val project = build("demo-rt").subprojects.single()
        project.tasks.register("station", NiagaraEnvironmentAwareExec::class.java) {
            command.set("station")
            commandArgs.set(listOf("demo"))
        }
        val info = project.tasks.getByName("niagaraExecTaskInfo") as NiagaraEnvironmentAwareExecInfo
        info.taskPath.set("station")
        val out = ByteArrayOutputStream()
        val stdout = System.out
        // System.out is swapped to capture what the task prints. The finally puts it back so later
        // output reaches the console.
        System.setOut(PrintStream(out, true))
        try {
            info.run()
        } finally {
            System.setOut(stdout)
        }
        val text = out.toString()
        // With no niagara_home set, the home is expected at niagara/niagara_home under the root
        // folder.
        assertTrue(text.contains("niagara_home=" + File(dir, "niagara/niagara_home").absolutePath), text)
        assertTrue(text.lines().contains("/usr/bin/env -- station demo"), text)
    }
}
