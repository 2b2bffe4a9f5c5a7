package com.tridium.gradle.plugins.natives.source

import org.gradle.api.NamedDomainObjectContainer
import org.gradle.api.tasks.Nested

/**
 * Adds a container of platform-level sources beneath an architecture-level source.
 */
interface ArchNativeSource<T : NativeSource> : NativeSource {
    /**
     * Configuration for this CPU architecture's platform-specific native source files.
     */
    @get:Nested
    val platform: NamedDomainObjectContainer<T>
}
