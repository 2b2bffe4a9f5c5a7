package com.tridium.gradle.plugins.signing

import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.plugins.AppliedPlugin
import org.gradle.api.plugins.JavaPlugin
import org.gradle.api.tasks.bundling.Jar

/**
 * Once the java plugin is applied, publishes the signed main jar on its own consumable
 * configuration (signedJar).
 */
internal class SignedJarJavaPluginAction(
    private val project: Project,
    private val plugin: SignedJarPlugin,
    private val javaProject: Project
) : Action<AppliedPlugin> {
    override fun execute(applied: AppliedPlugin) {
        // The signed-artifact configuration is registered on project, while the jar task is looked
        // up in javaProject, which may be a different project.
        plugin.registerConfigurationForSignedArtifacts(
            project.objects,
            project.configurations,
            javaProject.tasks.named(JavaPlugin.JAR_TASK_NAME, Jar::class.java)
        )
    }
}
