/*
 * Checks that a usable node executable exists and, when a version is requested, that it matches
 * exactly. The executable location is derived lazily from the platform and nodeHome, so it
 * resolves only when read. In quick-check mode, the task inspects files under nodeHome and reads
 * the first line of version.txt. Otherwise, it runs the executable with -v and compares the first
 * line of output. Any failure surfaces as InvalidUserDataException.
 */
package com.tridium.gradle.plugins.node.task

import com.tridium.gradle.plugins.niagara.util.NiagaraPlatform
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import org.gradle.api.DefaultTask
import org.gradle.api.InvalidUserDataException
import org.gradle.api.file.Directory
import org.gradle.api.file.ProjectLayout
import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.Provider
import org.gradle.api.provider.ProviderFactory
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Nested
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.TaskAction
import org.gradle.kotlin.dsl.property
import org.gradle.process.ExecOperations
import org.gradle.process.ExecResult
import org.gradle.work.DisableCachingByDefault

/**
 * Verifies that working node-js executable exists and optionally a specific version is present. Also determines
 * the location of the node executable.
 */
@DisableCachingByDefault(because = "doesn't make sense to cache")
abstract class CheckNodeInstalled @Inject constructor(
    objectFactory: ObjectFactory,
    projectLayout: ProjectLayout,
    providerFactory: ProviderFactory
) : DefaultTask(), IJavaScriptTask {

    @get:Nested
    val platform = objectFactory.property<NiagaraPlatform>()
        .convention(NiagaraPlatform.getCurrent())

    @get:Input
    @get:Optional
    val nodeHome = objectFactory.property<String>()

    /**
     * Has a value only when nodeHome is set; it resolves relative to the project directory.
     */
    @get:Internal
    val nodeHomeDirectory: Provider<Directory> = objectFactory.directoryProperty()
        .value(projectLayout.projectDirectory.dir(nodeHome))

    @get:Input
    @get:Optional
    val requestedVersion = objectFactory.property<String>()

    /**
     * When true, the task checks files instead of launching node, so nodeHome becomes mandatory.
     */
    @get:Input
    val quickCheck = objectFactory.property<Boolean>()
        .convention(false)

    /**
     * The platform decides the directory, but only when the provider is queried. On an unsupported
     * platform, the exception is thrown at that point rather than during configuration.
     */
    @get:Internal("Represented as part of nodeExecutable")
    val nodeExecutablePath = objectFactory.directoryProperty()
        .convention(platform.zip(nodeHomeDirectory) { p, h ->
            when {
                p.isLinux -> h.dir("bin")
                p.isWindows -> h
                else -> { throw IllegalArgumentException("${p.platformName} does not support node") }
            }
        })

    @get:Internal("Represented as part of nodeExecutable")
    val nodeExecutableName = objectFactory.property<String>()
        .convention(platform.map { when { it.isWindows -> "node.exe" ; else -> "node" } })

    /**
     * Resolves to the directory plus the name, for example nodeHome/bin/node on Linux or
     * nodeHome/node.exe on Windows.
     */
    @get:Internal
    val nodeExecutable = objectFactory.fileProperty()
        .convention(nodeExecutablePath.zip(nodeExecutableName) { d, n -> d.file(n) })

    @get:Inject
    protected abstract val execOperations: ExecOperations

    init {
        wireSkipJsConvention(providerFactory)
    }

    @TaskAction
    fun check() {
        if (quickCheck.getOrElse(false)) {
            // Without nodeHome, there is no directory in which to look for the executable or
            // version.txt.
            if (!nodeHomeDirectory.isPresent) {
                throw InvalidUserDataException("nodeHome must be specified for a quick check")
            }
            val executable = nodeExecutable.get()
            if (!executable.asFile.exists()) {
                throw InvalidUserDataException("No node executable found in ${nodeHome.get()}")
            }
            if (requestedVersion.isPresent) {
                val requested = requestedVersion.get()
                val versionFile = nodeHomeDirectory.get().file("version.txt").asFile
                if (!versionFile.exists()) {
                    throw InvalidUserDataException("A requested version was set but the node install at " +
                            "${nodeHome.get()} does not contain version.txt")
                }
                // Only the first line is compared, character for character, with the requested
                // version.
                val actual = versionFile.readLines()[0]
                checkNodeVersion(actual, requested)
            }
        } else {
            // A null result covers both a launch failure and a nonzero exit.
            val foundVersion = findNodeVersion() ?: throw InvalidUserDataException("No valid node version was found, " +
                    "please install one")
            val nodeVersion = foundVersion
            if (requestedVersion.isPresent) {
                val requested = requestedVersion.get()
                checkNodeVersion(nodeVersion, requested)
            }
        }
    }

    private fun checkNodeVersion(actual: String, requested: String) {
        // Exact string equality is used, so requested "v18.17.0" does not match installed
        // "18.17.0".
        if (actual != requested) {
            throw InvalidUserDataException("""
                |Incompatible node version found at ${nodeExecutable.map { it.asFile.absolutePath }.getOrElse("node")}:
                |  Requested version: $requested
                |  Installed version: $actual
            """.trimMargin())
        }
    }

    /**
     * Returns the node version if a working node was found or null if no working node was found.
     */
    fun findNodeVersion() : String? {
        val versionStream = ByteArrayOutputStream()
        // When nodeHome is unset, the executable provider is empty, and the bare name node is
        // handed to the process launcher.
        val node = nodeExecutable.map { it.asFile.absolutePath }.getOrElse("node")
        val result: ExecResult? = try {
            execOperations.exec {
                executable(node)
                args("-v")
                standardOutput = versionStream
            }
        } catch (e: Exception) {
            logger.info("Could not launch node at $node", e)
            return null
        }
        if (result!!.exitValue != 0) {
            return null
        }
        val output = versionStream.toString()
        val lines = output.lines()
        // node -v prints one line such as "v20.11.1". Splitting the output on line breaks drops
        // the trailing newline from the returned version.
        val first = lines.first()
        return first
    }
}
