/*
 * Holds the settings for a Grunt CI run as lazy Gradle properties and, as a
 * CommandLineArgumentProvider, turns the ones that are set into "--name=value" arguments. Each
 * directory input is kept as an Internal DirectoryProperty, paired with a derived absolute-path
 * string that is declared as the Input. Report directories are declared as optional outputs. The
 * init block derives the testOnly and testNever strings from their tag lists and fixes the
 * flag-to-property table. asArguments reads that table, plus the tag and list settings, each time
 * Gradle asks for the arguments.
 */
package com.tridium.gradle.plugins.grunt.task

import com.tridium.gradle.plugins.niagara.util.NiagaraPlatform
import javax.inject.Inject
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.Property
import org.gradle.api.provider.Provider
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.OutputDirectory
import org.gradle.kotlin.dsl.listProperty
import org.gradle.kotlin.dsl.property
import org.gradle.process.CommandLineArgumentProvider

@Suppress("TooManyFunctions")
open class GruntCiOptions(objects: ObjectFactory, @get:Internal val platform: NiagaraPlatform) : CommandLineArgumentProvider {
    /**
     * Gradle's object injection uses this constructor, which supplies NiagaraPlatform.getCurrent()
     * as the platform.
     */
    @Inject
    constructor(objects: ObjectFactory) : this(objects, NiagaraPlatform.getCurrent())

    @get:Internal
    val niagaraHome: DirectoryProperty = objects.directoryProperty()

    /**
     * The directory itself is Internal, so Gradle records only this absolute-path string as an
     * input: moving the directory changes the input, while editing files inside it does not.
     */
    @get:Input
    @get:Optional
    val niagaraHomePath: Provider<String> = niagaraHome.map { it.asFile.absolutePath }

    @get:Internal
    val niagaraUserHome: DirectoryProperty = objects.directoryProperty()

    @get:Input
    @get:Optional
    val niagaraUserHomePath: Provider<String> = niagaraUserHome.map { it.asFile.absolutePath }

    @get:Internal
    val stationCwd: DirectoryProperty = objects.directoryProperty()

    @get:Input
    @get:Optional
    val stationCwdPath: Provider<String> = stationCwd.map { it.asFile.absolutePath }

    @get:Internal
    val stationsDir: DirectoryProperty = objects.directoryProperty()

    @get:Input
    @get:Optional
    val stationsDirPath: Provider<String> = stationsDir.map { it.asFile.absolutePath }

    /**
     * These directories are optional outputs, so Gradle tracks them only when a value is set.
     */
    @get:OutputDirectory
    @get:Optional
    val jUnitReportDir: DirectoryProperty = objects.directoryProperty()

    @get:OutputDirectory
    @get:Optional
    val jshintReportDir: DirectoryProperty = objects.directoryProperty()

    @get:OutputDirectory
    @get:Optional
    val jsdocDir: DirectoryProperty = objects.directoryProperty()

    @get:OutputDirectory
    @get:Optional
    val complexityReportsDir: DirectoryProperty = objects.directoryProperty()

    @get:OutputDirectory
    @get:Optional
    val coverageReportsDir: DirectoryProperty = objects.directoryProperty()

    /**
     * Being Internal, the config file is still passed as --config, but neither its path nor its
     * content is tracked as an input.
     */
    @get:Internal
    val configFile: RegularFileProperty = objects.fileProperty()

    @get:Input
    @get:Optional
    val stationName: Property<String> = objects.property()

    @get:Input
    @get:Optional
    val stationHost: Property<String> = objects.property()

    @get:Input
    @get:Optional
    val stationHttpPort: Property<Int> = objects.property()

    @get:Input
    @get:Optional
    val stationHttpsPort: Property<Int> = objects.property()

    @get:Input
    @get:Optional
    val stationFoxPort: Property<Int> = objects.property()

    @get:Input
    @get:Optional
    val stationFoxsPort: Property<Int> = objects.property()

    @get:Input
    @get:Optional
    val overrideStationPorts: Property<Boolean> = objects.property()

    @get:Input
    @get:Optional
    val stationDebug: Property<Boolean> = objects.property()

    @get:Input
    @get:Optional
    val stationDebugPort: Property<Int> = objects.property()

    @get:Input
    @get:Optional
    val stationDebugSuspend: Property<Boolean> = objects.property()

    @get:Input
    @get:Optional
    val stationLogLevel: Property<String> = objects.property()

    @get:Input
    @get:Optional
    val browsers: ListProperty<String> = objects.listProperty()

    @get:Input
    @get:Optional
    val chromeFlags: ListProperty<String> = objects.listProperty()

    @get:Input
    @get:Optional
    val testOnlyTags: ListProperty<String> = objects.listProperty()

    @get:Input
    @get:Optional
    val testNeverTags: ListProperty<String> = objects.listProperty()

    /**
     * This value is wired in init to follow testOnlyTags, so setting it directly replaces that
     * derivation.
     */
    @get:Input
    @get:Optional
    val testOnly: Property<String> = objects.property()

    @get:Input
    @get:Optional
    val testNever: Property<String> = objects.property()

    /**
     * mapOf keeps insertion order, so the mapped flags are emitted in the order listed below.
     */
    private val argsMap: Map<String, Property<out Any?>>

    init {
        // The mapping is lazy: concatenateTags runs when testOnly is read, so tags added later are
        // still picked up. On an unsupported platform the exception is thrown at that read, not
        // here. For example, ["a","b"] becomes a|b on Linux and "a|b" on Windows.
        testOnly.set(testOnlyTags.map { concatenateTags(it) })
        testNever.set(testNeverTags.map { concatenateTags(it) })

        argsMap = mapOf(
            "--niagara-home" to niagaraHome,
            "--niagara-user-home" to niagaraUserHome,
            "--station-cwd" to stationCwd,
            "--stations-dir" to stationsDir,
            "--junit-reports-dir" to jUnitReportDir,
            "--jshint-reports-dir" to jshintReportDir,
            "--jsdoc-dir" to jsdocDir,
            "--complexity-reports-dir" to complexityReportsDir,
            "--coverage-reports-dir" to coverageReportsDir,
            "--config" to configFile,
            "--station-name" to stationName,
            "--station-host" to stationHost,
            "--station-http-port" to stationHttpPort,
            "--station-https-port" to stationHttpsPort,
            "--station-fox-port" to stationFoxPort,
            "--station-foxs-port" to stationFoxsPort,
            "--override-station-ports" to overrideStationPorts,
            "--station-debug" to stationDebug,
            "--station-debug-port" to stationDebugPort,
            "--station-debug-suspend" to stationDebugSuspend,
            "--station-log-level" to stationLogLevel,
        )
    }

    override fun asArguments(): Iterable<String> {
        val args = mutableListOf<String>()

        argsMap.forEach { (cliName, property) ->
            if (property.isPresent) {
                val key = cliName

                // Files and directories resolve to absolute paths, and other values use toString.
                // For example, a stationHttpPort of 8080 gives --station-http-port=8080, and an
                // overrideStationPorts of true gives --override-station-ports=true.
                val value = when (property) {
                    is DirectoryProperty -> property.asFile.get().absolutePath
                    is RegularFileProperty -> property.asFile.get().absolutePath
                    else -> property.get().toString()
                }
                args.add("$key=$value")
            }
        }

        // The tag filters follow the mapped flags. An empty tag list produces an empty string,
        // which is skipped here.
        if (testOnly.isPresent && testOnly.get().isNotEmpty())
            args.add("--testOnly=${testOnly.get()}")

        if (testNever.isPresent && testNever.get().isNotEmpty())
            args.add("--testNever=${testNever.get()}")

        // Items are joined with commas, so ["chrome","firefox"] passed to browsers gives
        // --browsers=chrome,firefox.
        if (chromeFlags.isPresent && chromeFlags.get().isNotEmpty()) {
            args.add("--chrome-flags=" + chromeFlags.get().joinToString(","))
        }

        if (browsers.isPresent && browsers.get().isNotEmpty())
            args.add("--browsers=" + browsers.get().joinToString(","))

        return args
    }

    // Joins tags with '|'; on Windows the joined expression is wrapped in double quotes.
    private fun concatenateTags(tags: List<String>): String {
        // This early return means an empty list gives an empty string on any platform, including
        // one that would otherwise throw.
        if (tags.isEmpty()) return ""

        // Linux is checked before Windows, and every other platform throws.
        return when {
            platform.isLinux -> tags.joinToString("|")
            platform.isWindows -> tags.joinToString("|", "\"", "\"")
            else -> throw UnsupportedOperationException("Cannot build tags for platform ${platform.platformName}")
        }
    }
}
