/*
 * Applies signing configuration to a Gradle project by creating a `niagaraSigning` extension whose
 * aliases and profile file default to fixed values on the root project and to the root's extension
 * on subprojects. Applying it to a subproject first applies it to the root, so the root's
 * extension exists before the subproject links its conventions to it. Every `SigningAwareTask`
 * then takes its aliases and profile file from its own project's extension, declares use of the
 * shared build service named `signing`, and gets the signing service provider from the root
 * project's `SigningServices`.
 */
package com.tridium.gradle.plugins.signing

import com.tridium.gradle.plugins.niagara.RootProjectNiagaraPlugin
import com.tridium.gradle.plugins.signing.extension.DefaultSigningExtension
import com.tridium.gradle.plugins.signing.extension.LegacySigningProperties
import com.tridium.gradle.plugins.signing.extension.SigningExtension
import com.tridium.gradle.plugins.signing.extension.SigningServices
import com.tridium.gradle.plugins.task.SigningAwareTask
import java.io.File
import java.util.concurrent.Callable
import javax.inject.Inject
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.file.ProjectLayout
import org.gradle.api.provider.ProviderFactory
import org.gradle.kotlin.dsl.the

/**
 * This plugin
 *  * Adds niagaraSigning extension
 *  * Allows the root project to specify default signing config
 *  * Allows sub projects to override signing config
 *  * Wires up SigningAwareTasks so they have access to signingService and configured inputs
 */
open class SigningPlugin @Inject constructor() : Plugin<Project> {
    /**
     * Gradle's generated subclass overrides these injected getters, so the throwing bodies run
     * only if the class is created outside Gradle's instantiation.
     */
    @Inject open fun getProviderFactory() : ProviderFactory { throw UnsupportedOperationException() }
    @Inject open fun getProjectLayout() : ProjectLayout { throw UnsupportedOperationException() }
    override fun apply(project: Project) {
        project.rootProject.apply {
            plugin(RootProjectNiagaraPlugin::class.java)
            plugin(RootProjectSigningPlugin::class.java)
        }
        // `SigningServices` is read from the root project, so all projects share one signing
        // service provider.
        val signingServices = project.rootProject.the<SigningServices>()
        val signingExtension = project.extensions.create(SigningExtension::class.java, "niagaraSigning", DefaultSigningExtension::class.java, signingServices.signingService)
        if (project == project.rootProject) {
            signingExtension.aliases.convention(listOf("Niagara4Modules"))
            //ensure root project has reasonable defaults
            val legacySigningProperties = project.the<LegacySigningProperties>()
            // The Callable runs only when the profile file is first queried, so the deprecation
            // warning and any default profile creation happen lazily, not when the plugin is
            // applied.
            signingExtension.signingProfileFile.convention(getProjectLayout().file(getProviderFactory().provider(Callable {
                if (legacySigningProperties.legacyProfileProperty.isPresent) {
                    project.logger.warn("The use of niagara_signing_profile/niagara.signing.profile is deprecated. Configure the 'niagaraSigning' extension instead")
                    File(legacySigningProperties.legacyProfileProperty.get())
                } else {
                    signingServices.signingService.get().createAndGetDefaultProfile()
                }
            })))
        } else {
            // Applying to the root here runs the root branch there, which creates the root
            // extension before the lookup on the next line needs it.
            project.rootProject.pluginManager.apply(SigningPlugin::class.java)
            val rootSigningExtension = project.rootProject.the<SigningExtension>()
            //Sub projects use root project's properties by default
            signingExtension.aliases.convention(rootSigningExtension.aliases)
            // Chaining to the root's providers means later changes to the root extension still
            // reach subprojects that set nothing themselves.
            signingExtension.signingProfileFile.convention(rootSigningExtension.signingProfileFile)
        }

        // wire the signing configuration and service into signing-aware tasks
        val sharedServices = project.gradle.sharedServices
        // `configureEach` applies this setup to matching tasks registered later as well, but only
        // when each task is realised.
        project.tasks.withType(SigningAwareTask::class.java).configureEach {
            aliases.convention(signingExtension.aliases)
            signingProfileFile.convention(signingExtension.signingProfileFile)

            // `named` throws if no shared service named `signing` has been registered by the time
            // a task is configured.
            val signingUsageProvider = sharedServices.registrations.named("signing").get().service
            usesService(signingUsageProvider)
            signingService.set(signingServices.signingService)
        }
    }

    companion object {
        /**
         * Matches the literal name used when the extension is created in `apply`.
         */
        const val SIGNING_EXTENSION_NAME: String = "niagaraSigning"
    }
}
