package com.tridium.gradle.plugins.task

import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input

/**
 * Abstract so that Gradle can decorate the class and manage the properties.
 */
abstract class DeferredMapEntry<K, V> {

    /**
     * Marked as an input so a change to the key invalidates the owning task's up-to-date state.
     */
    @get:Input
    abstract val key: Property<K>

    @get:Input
    abstract val value: Property<V>
}
