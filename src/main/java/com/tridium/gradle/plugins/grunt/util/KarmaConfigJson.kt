package com.tridium.gradle.plugins.grunt.util

class KarmaConfigJson : JsonOptional {
    var customLaunchers: Map<String, KarmaBrowserJson>? = null
    var coverageReporter: CoverageReporterOptionsJson? = null

    /**
     * Empty only when both the launchers and the coverage reporter are.
     */
    override fun isEmpty() = customLaunchers.isReallyEmpty() && coverageReporter.isNullOrEmpty()
}
