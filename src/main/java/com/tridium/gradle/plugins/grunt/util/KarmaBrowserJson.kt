/*
 * JSON shape of one Karma browser. It is empty only when every string is null or empty and the
 * flag list is null or has no entries.
 */
package com.tridium.gradle.plugins.grunt.util

class KarmaBrowserJson : JsonOptional {
    var base: String? = null
    var displayName: String? = null
    var flags: List<String>? = null
    var platform: String? = null

    @Suppress("RemoveRedundantQualifierName")
    override fun isEmpty() = base.isNullOrEmpty() && displayName.isNullOrEmpty() && flags.isNullOrEmpty() && platform.isNullOrEmpty()
}
