package com.tridium.gradle.plugins.signing

import org.gradle.api.Action
import org.gradle.api.artifacts.Configuration
import org.gradle.api.model.ObjectFactory
import org.gradle.api.plugins.JavaPluginExtension
import org.gradle.api.tasks.TaskProvider
import org.gradle.api.tasks.bundling.Jar

/**
 * Makes a consumable configuration whose one artifact is the signed jar of the task, marked with
 * the signedJars library elements and the project's target JVM version.
 */
internal class SignedArtifactConfigurationAction(
    private val objects: ObjectFactory,
    private val jarTask: TaskProvider<Jar>
) : Action<Configuration> {
    override fun execute(configuration: Configuration) {
        // Consumable but not resolvable: other projects take the signed jar from it, but it is
        // never resolved here.
        configuration.isCanBeConsumed = true
        configuration.isCanBeResolved = false
        // get() creates the jar task if it has not been created yet.
        val java = jarTask.get().project.extensions.getByType(JavaPluginExtension::class.java)
        // The major version as a number, e.g. 8 for a target compatibility of 1.8.
        configuration.addAttributesForSignedJars(objects, java.targetCompatibility.majorVersion.toInt())
        // Given the task provider, so the artifact carries the jar task's output file and its task
        // dependency.
        configuration.outgoing.artifact(jarTask)
    }
}
