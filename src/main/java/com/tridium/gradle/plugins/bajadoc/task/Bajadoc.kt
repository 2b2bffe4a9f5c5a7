/*
 * Defines a cacheable Javadoc task that runs the Bajadoclet doclet from a lazily filled classpath.
 * The base task's options are wrapped in StandardJavadocDocletOptions, and extra string options
 * are registered on that wrapper. Some of those options take their values from providers over the
 * project's description, group and version, which resolve when the options file is written.
 * includePackage adds a source include pattern and can also append the package to the
 * semicolon-joined bajaonly option.
 */
package com.tridium.gradle.plugins.bajadoc.task

import com.tridium.gradle.plugins.bajadoc.javadoc.LazyList
import com.tridium.gradle.plugins.bajadoc.javadoc.StringProviderJavadocOptionFileOption
import java.io.File
import org.gradle.api.Action
import org.gradle.api.tasks.CacheableTask
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Nested
import org.gradle.api.tasks.javadoc.Javadoc
import org.gradle.external.javadoc.MinimalJavadocOptions
import org.gradle.external.javadoc.StandardJavadocDocletOptions

@CacheableTask
open class Bajadoc : Javadoc() {
    @Internal
    val docletClasspath = LazyList(project.objects.listProperty(File::class.java))

    /**
     * getOptions is overridden below to return this object, so every option added to it reaches
     * the options file the task writes.
     */
    private val bajadocOptions: StandardJavadocDocletOptions = StandardJavadocDocletOptions(super.getOptions()).apply {
        doclet = "com.tridium.bajadoclet.Bajadoclet"
        docletpath = docletClasspath
        noTimestamp(false)
    }
    /**
     * The list starts empty and mutable so that includePackage can append package names to it.
     */
    private val bajaOnlyPackages = bajadocOptions.addStringsOption("bajaonly", ";").apply { value = mutableListOf() }

    @Nested
    override fun getOptions(): MinimalJavadocOptions = bajadocOptions

    /**
     * Add a [Javadoc] package to include.
     */
    fun includePackage(name: String, bajaOnly: Boolean = false) {
        include("${name.replace(".", "/")}/*.java")
        if (bajaOnly) {
            bajaOnlyPackages.value.add(name)
        }
    }

    fun bajadocOptions(action: Action<in StandardJavadocDocletOptions>) {
        action.execute(bajadocOptions)
    }

    @Internal("Represented as part of getOptions()")
    val docletVersion = StringProviderJavadocOptionFileOption("docletVersion", project.objects).also(bajadocOptions::addOption)
    @Internal("Represented as part of getOptions()")
    val module = StringProviderJavadocOptionFileOption("module", project.objects).also(bajadocOptions::addOption)
    @Internal("Represented as part of getOptions()")
    val runtimeProfile = StringProviderJavadocOptionFileOption("rtprofile", project.objects).also(bajadocOptions::addOption)
    @Internal("Represented as part of getOptions()")
    val projectDescription = StringProviderJavadocOptionFileOption("description", project.objects).also(bajadocOptions::addOption).also {
        // Single quotes are replaced with spaces, and a null description becomes an empty string.
        it.setValue(project.provider { project.description?.replace('\'', ' ') ?: "" })
    }
    @Internal("Represented as part of getOptions()")
    val vendor = StringProviderJavadocOptionFileOption("vendor", project.objects).also(bajadocOptions::addOption).also {
        it.setValue(project.provider { project.group.toString() })
    }
    @Internal("Represented as part of getOptions()")
    val vendorVersion = StringProviderJavadocOptionFileOption("vendorVersion", project.objects).also(bajadocOptions::addOption).also {
        it.setValue(project.provider { project.version.toString() })
    }
    @Internal("Represented as part of getOptions()")
    val bajaVersion = StringProviderJavadocOptionFileOption("bajaVersion", project.objects).also(bajadocOptions::addOption)
}
