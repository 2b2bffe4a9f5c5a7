/*
 * JSON shape of one coverage reporter. It is empty only when all four fields are null or empty
 * strings.
 */
package com.tridium.gradle.plugins.grunt.util

class CoverageReporterJson : JsonOptional {
    var type: String? = null
    var subdir: String? = null
    var dir: String? = null
    var file: String? = null

    override fun isEmpty() = type.isNullOrEmpty() && subdir.isNullOrEmpty() && dir.isNullOrEmpty() && file.isNullOrEmpty()
}
