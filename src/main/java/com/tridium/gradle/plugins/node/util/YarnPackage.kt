/*
 * Holds the Gradle-tracked fields of the workspace package.json and maps them onto a
 * YarnPackageJson. That object is serialized with a shared Gson configured for pretty printing and
 * no HTML escaping.
 */
package com.tridium.gradle.plugins.node.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tridium.gradle.plugins.grunt.util.JsonSerializable
import com.tridium.gradle.plugins.grunt.util.orNullEmpty
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.MapProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Optional

/**
 * Yarn package.json contents.
 */
internal abstract class YarnPackage : JsonSerializable<YarnPackageJson>() {

    /**
     * Workspace configuration.
     */
    @get:Input
    @get:Optional
    abstract val workspaces: ListProperty<String>

    /**
     * Package name (required if workspaces defined).
     */
    @get:Input
    @get:Optional
    abstract val name: Property<String>

    /**
     * Should the package be private.
     */
    @get:Input
    abstract val private: Property<Boolean>

    /**
     * Build resolutions.
     */
    @get:Input
    @get:Optional
    abstract val resolutions: MapProperty<String, String>

    /**
     * Should the workspaces members be sorted.
     */
    @get:Input
    abstract val sortWorkspaces: Property<Boolean>

    /** @suppress */
    init {
        // Set rather than given as a convention, so the field is false unless a build script
        // overrides it.
        private.set(false)
        sortWorkspaces.convention(false)
    }

    /**
     * A copy of the properties is built at serialization time, so values set late in configuration
     * are still included.
     */
    override fun toJsonObject() = YarnPackageJson().also { obj ->
        obj.name = name.orNull
        obj.`private` = private.getOrElse(false)
        // The block runs only when orNullEmpty yields a non-null list; sorting is alphabetical and
        // never changes the property itself.
        obj.workspaces = workspaces.orNullEmpty?.let {
            if (sortWorkspaces.get()) {
                it.sorted()
            } else {
                it
            }
        }
        obj.resolutions = resolutions.orNull
    }

    companion object {

        /**
         * With HTML escaping off, characters such as '<' or '=' in names and resolutions are
         * written literally instead of as unicode escapes.
         */
        private val GSON: Gson = GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create()
    }

    override fun gson(): Gson = GSON
}
