/*
 * Sets up the Javadoc task to document only javax/baja sources and register a custom creation tag.
 */
package com.tridium.gradle.plugins.module

import org.gradle.api.tasks.javadoc.Javadoc
import org.gradle.external.javadoc.StandardJavadocDocletOptions

internal object JavadocConfigurer : (Javadoc) -> Unit {
    override fun invoke(javadoc: Javadoc) {
        // Javadoc errors are logged but do not fail the build.
        javadoc.isFailOnError = false
        // The tag spec name:a:Header allows @creation in all places and prints it under the
        // heading Creation.
        if (javadoc.options is StandardJavadocDocletOptions) {
            (javadoc.options as StandardJavadocDocletOptions).tags("creation:a:Creation")
        } else {
            javadoc.logger.warn("Unable to configure Javadoc task correctly; has the Gradle API changed?")
        }
        // Only javax/baja sources are included, and anything under com/tridium is left out.
        javadoc.include("javax/baja/**")
        javadoc.exclude("com/tridium/**")
    }
}
