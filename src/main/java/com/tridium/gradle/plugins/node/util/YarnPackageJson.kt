package com.tridium.gradle.plugins.node.util

import com.tridium.gradle.plugins.grunt.util.JsonOptional

/**
 * Yarn package JSON properties.
 */
internal class YarnPackageJson : JsonOptional {

    /** @suppress */
    var name: String? = null

    /** @suppress */
    var `private`: Boolean = false

    /** @suppress */
    var workspaces: List<String>? = null

    /** @suppress */
    var resolutions: Map<String, String>? = null

    /** @suppress */
    override fun isEmpty() = false
}
