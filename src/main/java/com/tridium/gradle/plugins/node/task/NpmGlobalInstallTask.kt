/*
 * Installs one npm package globally by running npm with 'install -g' and a package spec built
 * lazily from moduleName and moduleVersion. The install directory comes from the npm_home Gradle
 * property, or else from the Niagara dev home. The module folder expected inside that directory
 * decides whether the task still counts as up to date.
 */
package com.tridium.gradle.plugins.node.task

import com.tridium.gradle.plugins.niagara.extension.NiagaraEnvironment
import com.tridium.gradle.plugins.niagara.util.NiagaraPlatform
import javax.inject.Inject
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.file.ProjectLayout
import org.gradle.api.provider.Property
import org.gradle.api.provider.Provider
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Optional
import org.gradle.work.DisableCachingByDefault

/**
 * NPM global install.
 */
@DisableCachingByDefault(because = "doesn't make sense to cache")
internal abstract class NpmGlobalInstallTask @Inject constructor(
) : NpmExecTask() {

    /**
     * NPM package name, with the module version appended when present.
     */
    @get:Internal
    val moduleSpec: Provider<String> = moduleName.map { name ->
        if (moduleVersion.isPresent) {
            name + moduleVersion.get()
        } else {
            name
        }
    }

    /**
     * The name of the NPM module to be installed.
     */
    @get:Input
    @get:Optional
    abstract val moduleName: Property<String>

    /**
     * Optional package version.
     */
    @get:Input
    @get:Optional
    abstract val moduleVersion: Property<String>

    /**
     * NPM home directory.
     */
    @get:Input
    @get:Optional
    abstract val npmHome: Property<String>

    /**
     * NPM install directory.
     */
    @get:Internal
    abstract val npmInstallDirectory: DirectoryProperty

    @get:Inject
    protected abstract val projectLayout: ProjectLayout

    /**
     * NPM module directory.
     */
    @get:Internal
    abstract val moduleDir: DirectoryProperty

    init {
        npmHome.convention(
            @Suppress("UnstableApiUsage")
            providerFactory.gradleProperty("npm_home").forUseAtConfigurationTime()
        )

        // With npm_home set to 'tools/npm' on Linux, this resolves against the project directory
        // to tools/npm/lib/node_modules; without npm_home it falls back to node/<subdir> under
        // niagaraDevHome.
        npmInstallDirectory.convention(
            npmHome
                .map { string -> projectLayout.projectDirectory.dir(string + '/' + getNodeDir(platform)) }
                .orElse(
                    niagaraEnvironment.flatMap { env ->
                        env.niagaraDevHome.dir("node/" + getNodeDir(platform))
                    }
                )
        )

        // Expects the package in a folder named exactly after moduleName.
        moduleDir.convention(
            npmInstallDirectory.dir(moduleName)
        )

        // A missing module folder marks the task out of date, so npm runs again.
        outputs.upToDateWhen { moduleDir.get().asFile.exists() }

        commandArgs.apply {
            addAll("install", "-g")
            // Added as a provider, so the spec is read only when the command line is built.
            add(moduleSpec)
        }
    }

    /**
     * Linux keeps global modules under lib/node_modules; all other platforms use node_modules.
     */
    private fun getNodeDir(nodeDir: NiagaraPlatform): String = when {
        nodeDir.isLinux -> "lib/node_modules"
        else -> "node_modules"
    }
}
