@file:JvmName("JsonOptionalKt")

package com.tridium.gradle.plugins.grunt.util

import org.gradle.api.provider.ListProperty

/**
 * Lets nullable fields be tested in one call; null counts as empty.
 */
fun JsonOptional?.isNullOrEmpty() = this == null || this.isEmpty()

/**
 * The list, or null when the property has no value or an empty one.
 */
val <T> ListProperty<T>.orNullEmpty: List<T>?
    get() = orNull?.takeIf { it.isNotEmpty() }
