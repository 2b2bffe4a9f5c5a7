/*
 * Wires JaCoCo coverage into Niagara test runs in a Gradle build. Applying the plugin adds the
 * JaCoCo plugin and makes every JacocoReport produce XML. It also gives each RunNiagaraTestTask an
 * agent setup passed through nreSystemProperties. Once the niagara-module plugin is present, it
 * registers a report over niagaraTest's execution data for the main source set, then a Zip task
 * that archives that report.
 */
package com.tridium.gradle.plugins.jacoco

import com.tridium.gradle.plugins.niagara.task.RunNiagaraTestTask
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.reporting.DirectoryReport
import org.gradle.api.reporting.Report
import org.gradle.api.reporting.SingleFileReport
import org.gradle.api.tasks.SourceSet
import org.gradle.api.tasks.SourceSetContainer
import org.gradle.api.tasks.TaskProvider
import org.gradle.api.tasks.bundling.Zip
import org.gradle.kotlin.dsl.get
import org.gradle.kotlin.dsl.getByType
import org.gradle.kotlin.dsl.named
import org.gradle.kotlin.dsl.plugin
import org.gradle.kotlin.dsl.register
import org.gradle.kotlin.dsl.the
import org.gradle.kotlin.dsl.withType
import org.gradle.testing.jacoco.plugins.JacocoPlugin
import org.gradle.testing.jacoco.plugins.JacocoPluginExtension
import org.gradle.testing.jacoco.plugins.JacocoTaskExtension
import org.gradle.testing.jacoco.tasks.JacocoReport


class NiagaraJacocoPlugin : Plugin<Project> {

    //region Plugin Implementation

    override fun apply(project: Project) {
        // Must come first, because configureJacoco and registerJacocoReportTaskFor look up
        // JacocoPluginExtension, which this plugin creates.
        project.apply { plugin<JacocoPlugin>() }

        project.tasks.withType<JacocoReport>().configureEach {
            reports.xml.required.set(true)
        }

        project.tasks.withType<RunNiagaraTestTask>().configureEach {
            configureJacoco()
        }

        // The block runs only once that plugin is applied, whether that happens before or after
        // this one.
        project.pluginManager.withPlugin("com.tridium.niagara-module") {
            val sourceSets = project.the<SourceSetContainer>()
            val jacocoNiagaraTestReport = project.registerJacocoReportTaskFor(
                project.tasks.named<RunNiagaraTestTask>("niagaraTest")
            ) {
                sourceSets(sourceSets[SourceSet.MAIN_SOURCE_SET_NAME])
            }
            project.registerZipJacocoTaskFor(jacocoNiagaraTestReport)
        }
    }

    //endregion
}


fun RunNiagaraTestTask.configureJacoco() {
  val jacocoExtension = project.the<JacocoPluginExtension>()
  // applyTo attaches the JacocoTaskExtension that the next line reads.
  jacocoExtension.applyTo(this)
  val jacocoTaskExtension = extensions.getByType<JacocoTaskExtension>()
  with(nreSystemProperties) {
    // The provider defers the lookup until the property is read; the value is the folder of the
    // exec file, or null if no destination is set.
    put("jacoco.reportDir", project.provider {
      jacocoTaskExtension.destinationFile?.parentFile?.absolutePath
    })
    // For the task niagaraTest this gives niagaraTest.exec.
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
  // For niagaraTest this registers jacocoNiagaraTestReport.
  return tasks.register<JacocoReport>("jacoco${niagaraTestTask.name.capitalize()}Report") {
    group = "verification"
    description = "Generates code coverage report for the $name task."
    executionData(niagaraTestTask.get())
    // Directory reports land in reportsDirectory/niagaraTest/html, while single-file ones get the
    // report task's name, e.g. niagaraTest/jacocoNiagaraTestReport.xml.
    reports.all {
      if (outputType == Report.OutputType.DIRECTORY) {
        (this as DirectoryReport).outputLocation.set(jacocoExtension.reportsDirectory.dir("${niagaraTestTask.name}/$name"))
      } else {
        (this as SingleFileReport).outputLocation.set(jacocoExtension.reportsDirectory.file("${niagaraTestTask.name}/${this@register.name}.$name"))
      }
    }
    reports.xml.required.set(true)
    // Runs last, so the caller's settings override the defaults above.
    configuration()
  }
}

fun Project.registerZipJacocoTaskFor(jacocoReportTask: TaskProvider<JacocoReport>) =
  tasks.register<Zip>("zip${jacocoReportTask.name.capitalize()}") {
    archiveBaseName.set(jacocoReportTask.name)
    // An empty version drops it from the file name, giving jacocoNiagaraTestReport.zip.
    archiveVersion.set("")
    destinationDirectory.set(project.layout.buildDirectory.dir("reports/zip"))
    // Passing the provider zips the report's outputs and makes this task depend on it.
    from(jacocoReportTask)
  }
