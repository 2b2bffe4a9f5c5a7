/*
 * Registers a task that runs the baja doclet over the main source set once the niagara-module
 * plugin is applied, and publishes the task's output as an artifact. An extension supplies the
 * doclet version and output directory, and a hidden configuration resolves the doclet jar. Module
 * metadata from ModuleXml is passed to the task in a second configure step. Nothing is registered
 * if the module plugin is never applied.
 */
package com.tridium.gradle.plugins.bajadoc

import com.tridium.gradle.plugins.bajadoc.extension.BajadocExtension
import com.tridium.gradle.plugins.bajadoc.task.Bajadoc
import com.tridium.gradle.plugins.module.util.ModuleXml
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.tasks.SourceSetContainer
import org.gradle.kotlin.dsl.create
import org.gradle.kotlin.dsl.register
import org.gradle.kotlin.dsl.the

class BajadocPlugin : Plugin<Project> {

    override fun apply(project: Project) {
        // This block runs when the module plugin is applied, whether that happens before or after
        // this plugin.
        project.pluginManager.withPlugin("com.tridium.niagara-module") {
            // Makes the Bajadoc task type available to build scripts
            project.extensions.extraProperties.set("Bajadoc", Bajadoc::class.java)

            val sourceSets = project.the<SourceSetContainer>()

            val extension = project.extensions.create<BajadocExtension>("bajadocExtension", project)

            val docletConfig = project.configurations.maybeCreate("bajadocDoclet").apply {
                isVisible = false
                isTransitive = true
                description = "The doclet to use when generating bajadocs"

                // The default applies only when the build script declares no doclet dependency
                // itself. The version is read when the configuration resolves, so later extension
                // changes still take effect.
                defaultDependencies {
                    add(
                        project.dependencies.create(
                            "com.tridium:niagara-baja-doclet:${extension.docletVersion.get()}"
                        )
                    )
                }
            }

            val bajadocConfig = project.configurations.maybeCreate("bajadoc")

            val bajadoc = project.tasks.register<Bajadoc>("bajadoc") {
                val outputDirectory = extension.bajadocOutputDirectory.get()

                destinationDir = outputDirectory.asFile
                // Javadoc errors do not fail the build.
                setFailOnError(false)

                classpath = project.configurations.getByName("runtimeClasspath")
                    .plus(sourceSets.getByName("main").output)

                source = sourceSets.getByName("main").allJava
                // Only sources under javax/baja are documented.
                include("javax/baja/**/*.java")

                group = "documentation"
                description = "Generate Bajadoc documentation for " + project.name

                // singleFile is read lazily and fails unless the configuration resolves to exactly
                // one file.
                docletClasspath.listProperty.set(project.provider { listOf(docletConfig.singleFile) })
                docletVersion.setValue(extension.docletVersion.map { "niagara-baja-doclet-$it" })
            }

            val moduleXml = project.the<ModuleXml>()
            bajadoc.configure {
                module.setValue(moduleXml.moduleName)
                runtimeProfile.setValue(moduleXml.runtimeProfile.map { it.toString() })
                bajaVersion.setValue(moduleXml.bajaVersion)
            }

            project.artifacts {
                add(bajadocConfig.name, extension.bajadocOutputDirectory) {
                    // builtBy makes anything consuming the bajadoc configuration run the task
                    // first.
                    builtBy(bajadoc)
                }
            }
        }
    }
}
