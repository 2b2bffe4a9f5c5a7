/*
 * Describes one named Karma browser as optional Gradle inputs and converts it to a
 * KarmaBrowserJson. Each unset property becomes a null field. Flags go through orNullEmpty, so an
 * unset list and an empty list both become null. The name comes from the injected constructor
 * argument and is not tracked as an input.
 */
package com.tridium.gradle.plugins.grunt.util

import javax.inject.Inject
import org.gradle.api.Named
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Optional

abstract class KarmaBrowser @Inject constructor(private val name: String) : JsonSerializable<KarmaBrowserJson>(), Named {
    @Internal
    override fun getName(): String = name

    @get:Input
    @get:Optional
    abstract val base: Property<String>

    @get:Input
    @get:Optional
    abstract val displayName: Property<String>

    @get:Input
    @get:Optional
    abstract val flags: ListProperty<String>

    @get:Input
    @get:Optional
    abstract val platform: Property<String>

    override fun toJsonObject(): KarmaBrowserJson = KarmaBrowserJson().also {
        it.base = base.orNull
        it.displayName = displayName.orNull
        it.flags = flags.orNullEmpty
        it.platform = platform.orNull
    }
}
