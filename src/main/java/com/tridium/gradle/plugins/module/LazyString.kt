package com.tridium.gradle.plugins.module

import org.gradle.api.provider.Provider

/**
 * A value that becomes text only when read (e.g. a jar manifest attribute written at execution),
 * so later settings of the property are seen.
 */
internal class LazyString(private val property: Provider<*>) {
    /**
     * get() fails if the property has no value when this is read.
     */
    override fun toString(): String = property.get().toString()
}
