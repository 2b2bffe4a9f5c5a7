/*
 * Runs grunt with "ci" as its task. Before running, it writes any configured JSON to
 * jsonConfigFile, which defaults to build/gruntTmp/config.json. After running, it turns the exec
 * result into a JUnit report. The options object adds its own command-line arguments, and its
 * configFile defaults to the same JSON path. exec() keeps this order because the reporter reads
 * the execution result.
 */
package com.tridium.gradle.plugins.grunt.task

import com.tridium.gradle.plugins.grunt.GruntResultReporter
import com.tridium.gradle.plugins.grunt.util.GruntOptions
import kotlin.text.Charsets
import org.gradle.api.Action
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.logging.LogLevel
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Nested
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.PathSensitive
import org.gradle.api.tasks.PathSensitivity
import org.gradle.work.DisableCachingByDefault

/**
 * Runs the `grunt ci` task.
 */
@DisableCachingByDefault(because = "tests can't be cached")
abstract class GruntCiTask : GruntExecTask() {

    @get:OutputFile
    abstract val gruntReportFile: RegularFileProperty

    @get:InputFile
    @get:Optional
    @get:PathSensitive(PathSensitivity.NONE)
    abstract val inputJsonConfigFile: RegularFileProperty

    @get:Internal
    val jsonConfigFile: RegularFileProperty = objectFactory.fileProperty().convention(projectLayout.buildDirectory.file("gruntTmp/config.json"))

    @get:Nested
    val options: GruntCiOptions = objectFactory.newInstance(GruntCiOptions::class.java).also {
        // Registering options as an argument provider lets it add its arguments lazily at
        // execution time.
        argumentProviders.add(it)
        it.configFile.convention(jsonConfigFile)
    }

    fun options(action: Action<in GruntCiOptions>) {
        action.execute(options)
    }

    @get:Nested
    abstract val config: GruntOptions

    fun config(action: Action<in GruntOptions>) {
        action.execute(config)
    }

    init {
        // The mapping is lazy, so the input file is read only when the provider is queried, and
        // only if the file is set.
        val gruntStdin = inputJsonConfigFile.map { it.asFile.readText() }
        config.withJson(gruntStdin)
        commandArgs.add("ci")
        // Superclass init blocks run first, so this QUIET capture replaces the INFO level that
        // GruntExecTask sets for stdout.
        logging.captureStandardOutput(LogLevel.QUIET)
        logging.captureStandardError(LogLevel.QUIET)
    }

    fun writeConfig() {
        // When the config is empty, no file is written.
        if (!config.isEmpty()) {
            val file = jsonConfigFile.get().asFile
            file.parentFile.mkdirs()
            file.writer(Charsets.UTF_8).use { config.toJson(it) }
        }
    }

    override fun exec() {
        writeConfig()
        super.exec()
        GruntResultReporter(this).write()
    }

}
