/*
 * Top-level options that hold a nested Karma configuration created by the object factory.
 * Serialization stores the Karma JSON only when it is not empty, and null otherwise.
 */
package com.tridium.gradle.plugins.grunt.util

import org.gradle.api.Action
import org.gradle.api.tasks.Nested

abstract class GruntOptions : JsonSerializable<GruntOptionsJson>() {
    @get:Nested
    val karma: KarmaConfig = objectFactory.newInstance(KarmaConfig::class.java)

    fun karma(action: Action<in KarmaConfig>) = action.execute(karma)

    override fun toJsonObject(): GruntOptionsJson = GruntOptionsJson().also {
      it.karma = karma.toJsonObjectOrNull()
    }
}
