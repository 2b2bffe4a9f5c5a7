package com.tridium.gradle.plugins.grunt.util

/**
 * The fields read from a project's package.json.
 */
class PackageJson {
    /**
     * Null unless a name was read.
     */
    var name: String? = null
}
