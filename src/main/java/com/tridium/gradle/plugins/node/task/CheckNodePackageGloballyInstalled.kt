/*
 * Fails the build when a named node package is not installed globally, using one of two checks.
 * With quickCheck set, it only tests that the package directory exists. That directory comes from
 * chained providers: platform and nodeHome give installPath, and installPath plus packageName
 * gives packageDirectory. Otherwise it runs npm list -g with JSON output, putting the node bin
 * directory first on PATH. Both checks report a missing package with NodePackageNotFoundException,
 * and the skipjs property can skip the task.
 */
package com.tridium.gradle.plugins.node.task

import com.tridium.gradle.plugins.niagara.extension.getPathKey
import com.tridium.gradle.plugins.niagara.util.NiagaraPlatform
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import org.gradle.api.DefaultTask
import org.gradle.api.InvalidUserDataException
import org.gradle.api.file.ProjectLayout
import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.ProviderFactory
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Nested
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.TaskAction
import org.gradle.process.ExecOperations
import org.gradle.work.DisableCachingByDefault

/**
 * Check that a node package is installed globally.
 */
@DisableCachingByDefault(because = "doesn't make sense to cache")
abstract class CheckNodePackageGloballyInstalled @Inject constructor(
    objectFactory: ObjectFactory,
    projectLayout: ProjectLayout,
    providerFactory: ProviderFactory
) : DefaultTask(), IJavaScriptTask {

    /**
     * Defaults to the current platform, and every derived path below depends on it.
     */
    @get:Nested
    val platform = objectFactory.property(NiagaraPlatform::class.java).convention(NiagaraPlatform.getCurrent())

    /**
     * Path to the NodeJS installation relative to the project directory.
     */
    @get:Input
    @get:Optional
    val nodeHome = objectFactory.property(String::class.java)

    /**
     * Only verify that the package exists in the expected path rather than
     * using `npm list`.
     */
    @get:Input
    val quickCheck = objectFactory.property(Boolean::class.java).convention(false)

    /**
     * Name of the package which is expected to be installed globally
     * (with an optional scope).
     */
    @get:Input
    val packageName = objectFactory.property(String::class.java)

    /**
     * Location of the globally installed packages.
     */
    @get:Internal
    val installPath = objectFactory.directoryProperty().convention(
        platform.zip(nodeHome) { platform, nodeHome ->
            when {
                // For nodeHome "node" and a project in /p, Linux gives /p/node/lib/node_modules
                // and Windows gives /p/node/node_modules; other platforms throw when the value is
                // read.
                platform.isLinux -> projectLayout.projectDirectory.dir("$nodeHome/lib/node_modules")
                platform.isWindows -> projectLayout.projectDirectory.dir("$nodeHome/node_modules")
                else -> throw IllegalArgumentException("${platform.platformName} does not support node")
            }
        }
    )

    @get:Internal
    val packageDirectory = objectFactory.directoryProperty().convention(
        installPath.zip(packageName) { installPath, packageName ->
            installPath.dir(packageName)
        }
    )

    /**
     * Directory containing the node executable, resolved against the project directory.
     */
    @get:Internal("Represented as part of nodeExecutable")
    val nodeExecutablePath = objectFactory.directoryProperty().convention(
        platform.zip(nodeHome) { platform, nodeHome ->
            when {
                // Linux keeps the executables in bin, while Windows keeps them directly in
                // nodeHome.
                platform.isLinux -> projectLayout.projectDirectory.dir("$nodeHome/bin")
                platform.isWindows -> projectLayout.projectDirectory.dir(nodeHome)
                else -> throw IllegalArgumentException("${platform.platformName} does not support node")
            }
        }
    )

    @get:Internal("Represented as part of nodeExecutable")
    val npmExecutableName = objectFactory.property(String::class.java).convention(platform.map {
        if (it.isWindows) "npm.cmd" else "npm"
    })

    /**
     * Has no value when nodeHome is unset, because the zipped providers then have no value.
     */
    @get:Internal
    val npmExecutable = objectFactory.fileProperty().convention(
        nodeExecutablePath.zip(npmExecutableName) { nodeExecutablePath,
                                                    npmExecutableName ->
            nodeExecutablePath.file(npmExecutableName)
        }
    )

    @get:Inject
    protected abstract val execOperations: ExecOperations

    init {
        // Takes skipjs from the Gradle property of that name, and skips the task when that value
        // is true or blank.
        wireSkipJsConvention(providerFactory)
    }

    @TaskAction
    fun check() {
        // The quick check needs nodeHome because packageDirectory is derived from it, and without
        // it the directory has no value.
        if (quickCheck.getOrElse(false)) {
            if (!nodeHome.isPresent)
                throw InvalidUserDataException("nodeHome must be specified for a quick check")

            if (!packageDirectory.get().asFile.exists())
                throw NodePackageNotFoundException(packageName.get())
        } else if (!findPackage()) {
            throw NodePackageNotFoundException(packageName.get())
        }
    }

    private fun findPackage(): Boolean {
        val out = ByteArrayOutputStream()
        // Without nodeHome, the bare name npm is used and found through PATH.
        val npmExecutable = npmExecutable.map { it.asFile.absolutePath }.getOrElse("npm")
        val result = execOperations.exec {
            val pathKey = environment.getPathKey()
            // Puts the node bin directory ahead of the inherited PATH so npm can find node; if
            // that directory has no value, PATH is left as it was.
            environment[pathKey] = listOfNotNull(
                nodeExecutablePath.orNull?.asFile?.absolutePath,
                environment[pathKey]
            ).joinToString(platform.get().pathSeparator)

            executable(npmExecutable)
            args("list", "-g", packageName.get(), "--json", "true")
            standardOutput = out

            // A failing npm list makes this method return false below instead of making the exec
            // call throw.
            isIgnoreExitValue = true
        }

        if (result.exitValue != 0)
            return false

        // Output beginning with an empty JSON object means npm listed no matching package.
        if (out.toString().startsWith("{}"))
            return false

        return true
    }
}
