package com.tridium.gradle.plugins.jacoco

import com.tridium.gradle.plugins.niagara.task.RunNiagaraTestTask
import java.io.File
import org.gradle.api.tasks.bundling.Zip
import org.gradle.testfixtures.ProjectBuilder
import org.gradle.testing.jacoco.plugins.JacocoTaskExtension
import org.gradle.testing.jacoco.tasks.JacocoReport
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class NiagaraJacocoPluginTest {
    @TempDir
    lateinit var dir: File

    @Test
    fun agentOnTheModuleTestTaskAndReportAndZipTasks() {
        val root = ProjectBuilder.builder().withProjectDir(dir).withName("demo").build()
        val rt = ProjectBuilder.builder().withParent(root).withName("demo-rt").withProjectDir(File(dir, "demo-rt").apply { mkdirs() }).build()
        rt.pluginManager.apply("com.tridium.niagara-module")
        rt.pluginManager.apply("com.tridium.niagara-jacoco")

        val niagaraTest = rt.tasks.getByName("niagaraTest") as RunNiagaraTestTask
        // The agent on niagaraTest writes this file, and the report task must read the same file.
        val execFile = niagaraTest.extensions.getByType(JacocoTaskExtension::class.java).destinationFile!!
        // The report name is passed to the station process as an nre system property that matches
        // the exec file name.
        assertEquals("niagaraTest.exec", niagaraTest.nreSystemProperties["jacoco.reportName"])
        val report = rt.tasks.getByName("jacocoNiagaraTestReport") as JacocoReport
        assertTrue(execFile in report.executionData.files)
        // The XML report is switched on.
        assertTrue(report.reports.xml.required.get())
        val zip = rt.tasks.getByName("zipJacocoNiagaraTestReport") as Zip
        // The zip is build/reports/zip/<report task name>.zip.
        assertEquals(File(rt.projectDir, "build/reports/zip/jacocoNiagaraTestReport.zip"), zip.archiveFile.get().asFile)
    }
}
