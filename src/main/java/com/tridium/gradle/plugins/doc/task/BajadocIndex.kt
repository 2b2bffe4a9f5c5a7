/*
 * Writes a UTF-8 index of documented modules into the destination directory. The action reads the
 * declared dependencies of the configured configuration and keeps only project dependencies. Of
 * those, it keeps projects that apply both the bajadoc and niagara-module plugins and whose
 * bajadoc task output directory exists. It then writes each remaining project's moduleManifest
 * name and runtime profile as name-profile.
 */
package com.tridium.gradle.plugins.doc.task

import com.tridium.gradle.plugins.bajadoc.task.Bajadoc
import com.tridium.gradle.plugins.module.util.ModuleXml
import org.gradle.api.DefaultTask
import org.gradle.api.artifacts.Configuration
import org.gradle.api.artifacts.ProjectDependency
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Classpath
import org.gradle.api.tasks.InputFiles
import org.gradle.api.tasks.OutputDirectory
import org.gradle.api.tasks.TaskAction
import org.gradle.kotlin.dsl.getByName
import org.gradle.work.DisableCachingByDefault
import java.io.File
import java.io.OutputStreamWriter

/**
 * Creates a bajadoc.index file in the destination directory listing the name and runtime profile of each
 * documented module, one per line.
 */
@DisableCachingByDefault(because = "this task needs to be rewritten anyway")
abstract class BajadocIndex : DefaultTask() {
    @get:InputFiles
    @get:Classpath
    abstract val projectConfiguration: Property<Configuration>

    @get:OutputDirectory
    abstract val destinationDirectory : DirectoryProperty

    @TaskAction
    fun generateIndex() {
        val outputDir = destinationDirectory.get().asFile

        outputDir.mkdirs()

        val output = File(outputDir, "bajadoc.index")
        OutputStreamWriter(output.outputStream(), Charsets.UTF_8).use {
            // Only declared project dependencies are considered, and external ones are dropped by
            // filterIsInstance. A project whose bajadoc destinationDir is null or not yet created
            // is skipped, so the index lists only modules whose docs exist when the task runs.
            val bajadocProjects = projectConfiguration.get().dependencies
                .asSequence()
                .filterIsInstance<ProjectDependency>()
                .map(ProjectDependency::getDependencyProject)
                .filter{
                    it.pluginManager.hasPlugin("com.tridium.bajadoc") && it.pluginManager.hasPlugin("com.tridium.niagara-module")
                }
                .filter{ it.tasks.getByName<Bajadoc>("bajadoc").destinationDir?.exists() ?: false }
                .map{ it.extensions.getByName<ModuleXml>("moduleManifest") }
                .toList()
            // The separator is written before every entry except the first, so the file has no
            // trailing newline. With no matching projects the file is left empty. For example,
            // modules a with profile rt and b with profile ux give the lines a-rt and b-ux.
            bajadocProjects.forEachIndexed { i, module ->
                if (i > 0)
                    it.write(System.lineSeparator())
                it.write("${module.moduleName.get()}-${module.runtimeProfile.get()}")
            }
        }
    }
}
