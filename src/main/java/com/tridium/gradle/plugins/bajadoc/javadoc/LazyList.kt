package com.tridium.gradle.plugins.bajadoc.javadoc

import org.gradle.api.provider.ListProperty

/**
 * A list read through its [listProperty], so the values are resolved only when the list is read
 * (e.g. when the javadoc options file is written).
 */
class LazyList<T>(val listProperty: ListProperty<T>) : AbstractList<T>() {
    /**
     * Each read calls get() again, so values set later are seen. A property with no value fails
     * when read.
     */
    override val size: Int get() = listProperty.get().size

    override fun get(index: Int): T = listProperty.get()[index]
}
