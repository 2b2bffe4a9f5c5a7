/*
 * Builds the Niagara build environment: directory properties get defaults from
 * NiagaraBuildConfiguration or folders under the project directory, and environment-variable edits
 * are queued as actions. The constructor queues the built-in action that sets the home variables
 * and adjusts search paths. Callers can queue more with withEnvironment. addNiagaraEnvironment
 * then copies a caller's map and applies every queued action in order. The Project extension looks
 * the instance up on the root project.
 */
package com.tridium.gradle.plugins.niagara.extension

import com.tridium.gradle.plugins.niagara.util.NiagaraPlatform
import java.util.Locale
import javax.inject.Inject
import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.file.ProjectLayout
import org.gradle.api.provider.Property
import org.gradle.api.provider.ProviderFactory
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Nested
import org.gradle.kotlin.dsl.the

abstract class NiagaraEnvironment @Inject constructor(
    projectLayout: ProjectLayout,

    @Suppress("UnstableApiUsage")
    @get:Nested
    val niagaraBuildConfiguration: NiagaraBuildConfiguration,

    @get:Internal
    val platform: NiagaraPlatform
) {
    @get:Input
    abstract val niagaraHome: DirectoryProperty

    @get:Input
    abstract val niagaraUserHome: DirectoryProperty

    @get:Input
    abstract val niagaraDevHome: DirectoryProperty

    @get:Input
    abstract val standalone: Property<Boolean>

    @get:Input
    abstract val nodeHome: DirectoryProperty

    @Suppress("UnstableApiUsage")
    @get:Inject
    abstract val providerFactory: ProviderFactory

    /**
     * LinkedHashSet keeps registration order, and adding the same action instance twice stores it
     * once.
     */
    private val environmentActions = LinkedHashSet<Action<in MutableMap<String, String>>>()

    init {
        // With no dev home configured, the project directory itself is used.
        @Suppress("UnstableApiUsage") val devDirectory =
            niagaraBuildConfiguration.findNiagaraDevHome()?.let { projectLayout.projectDirectory.dir(it.get()) }
                ?: projectLayout.projectDirectory
        niagaraDevHome.convention(devDirectory)

        // With no Niagara home found, niagara/niagara_home under the project directory becomes the
        // default.
        niagaraBuildConfiguration.findNiagaraHome()?.let {
            if (niagaraHome.convention(projectLayout.projectDirectory.dir(it)) == null) {
                niagaraHome.convention(projectLayout.projectDirectory.dir("niagara/niagara_home"))
            }
        }
            ?: niagaraHome.convention(projectLayout.projectDirectory.dir("niagara/niagara_home"))

        niagaraBuildConfiguration.findNiagaraUserHome().let {
            if (it != null) {
                if (niagaraUserHome.convention(projectLayout.projectDirectory.dir(it)) == null) {
                    niagaraUserHome.convention(projectLayout.projectDirectory.dir("niagara/niagara_user_home"))
                }
            } else {
                niagaraUserHome.convention(projectLayout.projectDirectory.dir("niagara/niagara_user_home"))
            }
        }

        nodeHome.convention(
            projectLayout.projectDirectory.dir(niagaraBuildConfiguration.nodeHome)
        )

        // The property reads inside this action run only when addNiagaraEnvironment executes it,
        // so values set after construction are seen, but an unset property fails there.
        withEnvironment {
            put("niagara_home", niagaraHome.map { it.asFile.absolutePath }.get())
            put("NIAGARA_HOME", niagaraHome.map { it.asFile.absolutePath }.get())
            put("niagara_user_home", niagaraUserHome.map { it.asFile.absolutePath }.get())
            put("NIAGARA_USER_HOME", niagaraUserHome.map { it.asFile.absolutePath }.get())
            put("niagara_dev_home", niagaraDevHome.map { it.asFile.absolutePath }.get())
            put("NIAGARA_DEV_HOME", niagaraDevHome.map { it.asFile.absolutePath }.get())
            if (platform.isLinux) {
                put("NIAGARA_USE_SIMPLE_KM", "1")
                put("NIAGARA_USE_SIMPLE_SP", "1")
            }

            // Prepending makes Niagara's bin folder win over tools of the same name already on the
            // path.
            prependPath(niagaraHome.get().asFile.absolutePath + platform.fileSeparator + "bin")
            // LD_LIBRARY_PATH is extended on every platform, not only Linux.
            appendPath(niagaraHome.dir("bin").get().asFile.absolutePath, "LD_LIBRARY_PATH")
            if (nodeHome.isPresent) {
                prependPath(
                    platform.selectForPlatform("node bin", nodeHome.get().asFile.absolutePath, nodeHome.dir("bin").get().asFile.absolutePath, null),
                )
            }
        }

        // When the Gradle property is absent the default is true; a present value counts as true
        // only if it reads "true", ignoring case.
        standalone.convention(niagaraBuildConfiguration.standaloneGradleProperty.orNull?.toBoolean() ?: true)
    }

    fun withEnvironment(action: Action<in MutableMap<String, String>>) {
        environmentActions.add(action)
    }

    fun addNiagaraEnvironment(existingEnvironment: Map<String, Any>): Map<String, Any> {
        // Values are stringified into a new map, so the caller's map is left as it was.
        val newEnvironment = existingEnvironment.entries.associate { (key, value) -> key to value.toString() }.toMutableMap()
        // Actions run in registration order, so a later action sees and can override keys set by
        // earlier ones.
        environmentActions.forEach { action -> action.execute(newEnvironment) }
        return newEnvironment
    }

    fun MutableMap<String, String>.appendPath(path: String, key: String = getPathKey()) {
        // With "/usr/bin" stored and separator ":", appending "/opt/n/bin" gives
        // "/usr/bin:/opt/n/bin"; a missing key yields just the new path.
        this[key] = listOfNotNull(this[key], path).joinToString(platform.pathSeparator)
    }

    fun MutableMap<String, String>.prependPath(path: String, key: String = getPathKey()) {
        this[key] = listOfNotNull(path, this[key]).joinToString(platform.pathSeparator)
    }
}

// The search path variable is spelled differently per platform, so look it up case-insensitively.
fun Map<String, Any>.getPathKey(): String {
    // The exact spellings are checked first; for keys {"pAtH"} the result is "pAtH", and for an
    // empty map it is "PATH".
    return when {
        containsKey("PATH") -> "PATH"
        containsKey("Path") -> "Path"
        else -> keys.firstOrNull { it.lowercase(Locale.ENGLISH) == "path" } ?: "PATH"
    }
}

/**
 * Reading from rootProject means every subproject shares one environment, which must be registered
 * on the root project.
 */
val Project.niagaraEnvironment: NiagaraEnvironment
    get() = rootProject.the()
