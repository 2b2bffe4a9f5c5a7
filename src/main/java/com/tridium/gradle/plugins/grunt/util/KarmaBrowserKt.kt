/*
 * Treats a browser map as empty when it is null, has no entries, or holds any empty browser.
 */
@file:JvmName("KarmaBrowserKt")

package com.tridium.gradle.plugins.grunt.util

fun <K> Map<K, KarmaBrowserJson>?.isReallyEmpty() =
        this == null || this.isEmpty() || this.any { it.value.isEmpty() }
