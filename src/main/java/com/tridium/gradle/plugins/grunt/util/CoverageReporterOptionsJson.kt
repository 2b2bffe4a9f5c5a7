/*
 * JSON wrapper for the reporter list. It is empty when the list is null or has no entries.
 */
package com.tridium.gradle.plugins.grunt.util

class CoverageReporterOptionsJson : JsonOptional {
    var reporters: List<CoverageReporterJson>? = null

    override fun isEmpty() = reporters.isNullOrEmpty()
}
