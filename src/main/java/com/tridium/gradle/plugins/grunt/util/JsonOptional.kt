package com.tridium.gradle.plugins.grunt.util

/**
 * A simple object that rather than being null instead is in an "empty" state
 */
interface JsonOptional {
    /**
     * Denotes whether this object is in an "empty" state.
     */
    fun isEmpty(): Boolean
}
