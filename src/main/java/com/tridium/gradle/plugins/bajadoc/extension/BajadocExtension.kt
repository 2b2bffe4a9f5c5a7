/*
 * Holds project-level bajadoc settings: a doclet version that defaults to DEFAULT_DOCLET_VERSION,
 * and an output directory that defaults to "bajadoc" under the build directory.
 */
package com.tridium.gradle.plugins.bajadoc.extension

import org.gradle.api.Project
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.provider.Property

open class BajadocExtension(private val project: Project) {
    companion object {
        const val DEFAULT_DOCLET_VERSION = "1.0.9"
    }

    val docletVersion: Property<String> = project.objects.property(String::class.java).value(DEFAULT_DOCLET_VERSION)
    /**
     * The default is derived lazily from the build directory, so if the build directory changes
     * later, this default follows it.
     */
    val bajadocOutputDirectory: DirectoryProperty = project.objects.directoryProperty().apply {
        set(project.layout.buildDirectory.dir("bajadoc"))
    }
}
