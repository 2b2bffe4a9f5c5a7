/*
 * Adds signing to Jar tasks on top of SigningPlugin. Every Jar task is configured with the
 * SigningExtension that SigningPlugin creates. Once the java plugin is present,
 * SignedJarJavaPluginAction takes over and receives this plugin instance.
 */
package com.tridium.gradle.plugins.signing

import com.tridium.gradle.plugins.signing.extension.SigningExtension
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.artifacts.ConfigurationContainer
import org.gradle.api.model.ObjectFactory
import org.gradle.api.tasks.TaskProvider
import org.gradle.api.tasks.bundling.Jar
import org.gradle.kotlin.dsl.the
import java.util.Locale

class SignedJarPlugin : Plugin<Project> {

    override fun apply(project: Project) {
        // SigningPlugin must be applied first, because the lookup of SigningExtension on the next
        // line fails if the extension does not exist yet.
        project.pluginManager.apply(SigningPlugin::class.java)

        val signingExtension = project.the<SigningExtension>()

        project.tasks.withType(Jar::class.java).configureEach(SignedJarTaskConfiguration(signingExtension))

        // withPlugin runs the action at once if java is already applied, or later when it is.
        project.pluginManager.withPlugin(
            "java",
            SignedJarJavaPluginAction(
                project,
                this,
                project
            )
        )
    }

    /**
     * Creates a new configuration for the signed artifacts of a [Jar] task
     */
    fun registerConfigurationForSignedArtifacts(objects: ObjectFactory, configurations: ConfigurationContainer, jarTask: TaskProvider<Jar>) {
        // The name is "signed" plus the task name with its first letter capitalised: "jar" gives
        // "signedJar", and "sourcesJar" gives "signedSourcesJar".
        configurations.create(
            "signed" + jarTask.name.replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(
                    Locale.ENGLISH
                ) else it.toString()
            },
            SignedArtifactConfigurationAction(objects, jarTask)
        )
    }
}
