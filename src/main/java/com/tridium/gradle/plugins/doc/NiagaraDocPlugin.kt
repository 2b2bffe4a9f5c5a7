/*
 * Registers a copy of the docs into build/docCopy, plus a JavaExec indexer and an HtmlDocTask that
 * both read that folder and depend on the copy, so it runs first. Only when the niagara-module
 * plugin is applied does the jar pick up these outputs.
 */
package com.tridium.gradle.plugins.doc

import com.tridium.gradle.plugins.doc.task.HtmlDocTask
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.tasks.Copy
import org.gradle.api.tasks.JavaExec
import org.gradle.api.tasks.bundling.Jar
import org.gradle.kotlin.dsl.creating
import org.gradle.kotlin.dsl.getValue
import org.gradle.kotlin.dsl.named
import org.gradle.kotlin.dsl.registering

/**
 * Copies the documentation sources, renders them with [HtmlDocTask] and builds a search index.
 * When the `com.tridium.niagara-module` plugin is applied, the results are added to the `jar` task.
 *
 * @see BaseDocPlugin
 * @see HtmlDocTask
 */
class NiagaraDocPlugin : Plugin<Project> {

  companion object {
    const val DOC_COPY_TASK_NAME = "docCopy"
  }

  override fun apply(project: Project) {
    project.pluginManager.apply(BaseDocPlugin::class.java)

    // Configurations
    val indexJars by project.configurations.creating

    // Task Outputs
    val docCopyOutput = project.layout.buildDirectory.dir("docCopy")
    val indexDir = project.layout.buildDirectory.dir("createIndex")

    // Tasks
    val docCopy = project.tasks.register("docCopy", Copy::class.java) {
      destinationDir = docCopyOutput.get().asFile
    }

    val createIndex by project.tasks.registering(JavaExec::class) {
      // Declaring both directories lets Gradle skip indexing when the copied docs are unchanged.
      inputs.dir(docCopyOutput)
      outputs.dir(indexDir)

      dependsOn(docCopy)

      // The indexer runs from whatever jars are added to the indexJars configuration.
      classpath = indexJars
      mainClass.set("com.tridium.help.SearchBuilder")
      argumentProviders.add(IndexArgumentProvider(docCopyOutput, indexDir))
    }

    val htmldoc by project.tasks.registering(HtmlDocTask::class) {
      dependsOn(docCopy)

      source(docCopyOutput)
      include("**/*.html", "**/*.htm")
    }

    project.pluginManager.withPlugin("com.tridium.niagara-module") {
      project.tasks.named("jar", Jar::class) {
        from(docCopy) {
          // HTML is left out here because htmldoc supplies the HTML files.
          exclude("**/*.html", "**/*.htm")
        }
        from(htmldoc)
        from(createIndex) {
          // Only the index's .dat files are packed, placed under doc in the jar.
          include("**/*.dat")
          into("doc")
        }
      }
    }

  }

}
