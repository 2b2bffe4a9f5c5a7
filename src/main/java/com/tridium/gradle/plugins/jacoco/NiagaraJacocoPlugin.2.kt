package com.tridium.gradle.plugins.jacoco

import com.tridium.gradle.plugins.niagara.task.RunNiagaraTestTask
import org.gradle.api.Project
import org.gradle.api.reporting.Report
import org.gradle.api.reporting.DirectoryReport
import org.gradle.api.reporting.SingleFileReport
import org.gradle.api.tasks.TaskProvider
import org.gradle.api.tasks.bundling.Zip
import org.gradle.kotlin.dsl.getByType
import org.gradle.kotlin.dsl.register
import org.gradle.kotlin.dsl.the
import org.gradle.testing.jacoco.plugins.JacocoPluginExtension
import org.gradle.testing.jacoco.plugins.JacocoTaskExtension
import org.gradle.testing.jacoco.tasks.JacocoReport

fun RunNiagaraTestTask.configureJacoco() {
  val jacocoExtension = project.the<JacocoPluginExtension>()
  jacocoExtension.applyTo(this)
  val jacocoTaskExtension = extensions.getByType<JacocoTaskExtension>()
  with(nreSystemProperties) {
    put("jacoco.reportDir", project.provider {
      // Resolved lazily, so destinationFile is read at execution time after any later
      // reconfiguration; a null file yields a null property value.
      jacocoTaskExtension.destinationFile?.parentFile?.absolutePath
    })
    put("jacoco.reportName", "$name.exec")
    put(
      "jacoco.agentJarPath",
      project.provider {
        // The agent jar is packaged inside the jacocoAgent artifact
        project.configurations.getByName("jacocoAgent").singleFile
          .run(project::zipTree)
          .filter { it.name == "jacocoagent.jar" }
          .singleFile
          .absolutePath
      }
    )
  }
}

fun Project.registerJacocoReportTaskFor(
  niagaraTestTask: TaskProvider<RunNiagaraTestTask>,
  configuration: JacocoReport.() -> Unit = {},
): TaskProvider<JacocoReport> {
  val jacocoExtension = the<JacocoPluginExtension>()
  // The task name derives from the test task, for example niagaraTest gives
  // jacocoNiagaraTestReport.
  return tasks.register<JacocoReport>("jacoco${niagaraTestTask.name.capitalize()}Report") {
    group = "verification"
    description = "Generates code coverage report for the $name task."
    executionData(niagaraTestTask.get())
    // Every report goes under reportsDirectory/<test task name>, so reports for different test
    // tasks never overwrite each other.
    reports.all {
      if (outputType == Report.OutputType.DIRECTORY) {
        (this as DirectoryReport).outputLocation.set(jacocoExtension.reportsDirectory.dir("${niagaraTestTask.name}/$name"))
      } else {
        (this as SingleFileReport).outputLocation.set(jacocoExtension.reportsDirectory.file("${niagaraTestTask.name}/${this@register.name}.$name"))
      }
    }
    reports.xml.required.set(true)
    // Runs last, so caller settings override the defaults above, including the required XML
    // report.
    configuration()
  }
}

fun Project.registerZipJacocoTaskFor(jacocoReportTask: TaskProvider<JacocoReport>) =
  tasks.register<Zip>("zip${jacocoReportTask.name.capitalize()}") {
    archiveBaseName.set(jacocoReportTask.name)
    // An empty version keeps the archive name fixed as the report task name.
    archiveVersion.set("")
    destinationDirectory.set(project.layout.buildDirectory.dir("reports/zip"))
    from(jacocoReportTask)
  }
