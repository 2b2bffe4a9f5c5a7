/*
 * JSON root for the options. It is empty when the Karma part is null or is itself empty.
 */
package com.tridium.gradle.plugins.grunt.util

class GruntOptionsJson : JsonOptional {
    var karma: KarmaConfigJson? = null

    override fun isEmpty() = karma.isNullOrEmpty()
}
