/*
 * Models one named coverage reporter as optional Gradle task inputs and converts it to a
 * CoverageReporterJson. Unset properties become null fields, and the type is written through its
 * JSON value, so TEXT_SUMMARY becomes text-summary.
 */
package com.tridium.gradle.plugins.grunt.util

import org.gradle.api.Named
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Optional

abstract class CoverageReporter(private val name: String) : JsonSerializable<CoverageReporterJson>(), Named {
    @Internal
    override fun getName(): String = name

    @get:Input
    @get:Optional
    abstract val type: Property<CoverageReporterType>

    @get:Input
    @get:Optional
    abstract val subdir: Property<String>

    @get:Input
    @get:Optional
    abstract val dir: Property<String>

    @get:Input
    @get:Optional
    abstract val file: Property<String>

    override fun toJsonObject(): CoverageReporterJson = CoverageReporterJson().also {
      it.type = type.orNull?.toJsonValue()
      it.subdir = subdir.orNull
      it.dir = dir.orNull
      it.file = file.orNull
    }
}
