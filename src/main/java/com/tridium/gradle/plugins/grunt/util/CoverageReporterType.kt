/*
 * Coverage reporter kinds, written to JSON in lowercase with hyphens, so JSON_SUMMARY becomes
 * json-summary.
 */
package com.tridium.gradle.plugins.grunt.util

import java.util.Locale

enum class CoverageReporterType {
    HTML, LCOV, LCOVONLY, TEXT, TEXT_SUMMARY, COBERTURA, TEAMCITY, JSON, JSON_SUMMARY, IN_MEMORY, NONE;

    fun toJsonValue(): String = name.lowercase(Locale.ENGLISH).replace('_', '-')
}
