/*
 * Holds a container of named coverage reporters, filled through the reporters action, and
 * serializes them into a CoverageReporterOptionsJson. The container is @Internal, and allReporters
 * exposes the same elements as a nested input so each reporter's properties are tracked.
 */
package com.tridium.gradle.plugins.grunt.util

import org.gradle.api.Action
import org.gradle.api.NamedDomainObjectContainer
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Nested

abstract class CoverageReporterOptions : JsonSerializable<CoverageReporterOptionsJson>() {
    @get:Internal
    val reporters: NamedDomainObjectContainer<CoverageReporter> = objectFactory.domainObjectContainer(CoverageReporter::class.java)

    fun reporters(action: Action<in NamedDomainObjectContainer<CoverageReporter>>) = action.execute(reporters)

    @get:Nested
    val allReporters: Iterable<CoverageReporter>
      get() = reporters

    override fun toJsonObject(): CoverageReporterOptionsJson = CoverageReporterOptionsJson().also {
      // Reporters with empty JSON are dropped, and an empty result becomes null, so the options
      // object reads as empty.
      it.reporters = reporters.mapNotNull { r -> r.toJsonObjectOrNull() }.takeIf { lst -> lst.isNotEmpty() }
    }
}
