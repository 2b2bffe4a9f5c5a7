/*
 * Sets up a jar task that packages the generated Javadoc output.
 */
package com.tridium.gradle.plugins.module

import org.gradle.api.tasks.TaskProvider
import org.gradle.api.tasks.bundling.Jar
import org.gradle.api.tasks.javadoc.Javadoc

internal class JavadocJarConfigurer(private val javadoc: TaskProvider<Javadoc>) : (Jar) -> Unit {
    override fun invoke(jar: Jar) {
        jar.description = "Generate javadoc jar for module"
        jar.dependsOn(javadoc)
        // get() creates the Javadoc task now and reads its output directory at this point;
        // dependsOn makes sure the docs exist before copying.
        jar.from(javadoc.get().destinationDir)
    }
}
