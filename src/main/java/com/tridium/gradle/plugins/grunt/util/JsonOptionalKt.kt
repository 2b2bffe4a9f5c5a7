@file:JvmName("JsonOptionalKt")

package com.tridium.gradle.plugins.grunt.util

/**
 * Lets nullable fields be tested in one call; null counts as empty.
 */
fun JsonOptional?.isNullOrEmpty() = this == null || this.isEmpty()
