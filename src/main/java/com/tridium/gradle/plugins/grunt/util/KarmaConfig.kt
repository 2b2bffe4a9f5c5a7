package com.tridium.gradle.plugins.grunt.util

import org.gradle.api.Action
import org.gradle.api.NamedDomainObjectContainer
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Nested

/**
 * The karma section of the grunt config: custom browser launchers and coverage reporters.
 */
abstract class KarmaConfig : JsonSerializable<KarmaConfigJson>() {
    /**
     * The container itself is not an input; its launchers are tracked through allCustomLaunchers.
     */
    @get:Internal
    val customLaunchers: NamedDomainObjectContainer<KarmaBrowser> = objectFactory.domainObjectContainer(KarmaBrowser::class.java)

    fun customLaunchers(action: Action<in NamedDomainObjectContainer<KarmaBrowser>>) = action.execute(customLaunchers)

    /**
     * Exposed as a nested iterable so Gradle tracks each launcher's own inputs.
     */
    @get:Nested
    val allCustomLaunchers: Iterable<KarmaBrowser>
      get() = customLaunchers

    @get:Nested
    val coverageReporter: CoverageReporterOptions = objectFactory.newInstance(CoverageReporterOptions::class.java)

    fun coverageReporter(action: Action<in CoverageReporterOptions>) = action.execute(coverageReporter)

    override fun toJsonObject(): KarmaConfigJson = KarmaConfigJson().also {
      // Launchers are keyed by name. The map is left null when isReallyEmpty holds for it.
      it.customLaunchers = customLaunchers.associate { b -> b.name to b.toJsonObject() }.takeUnless { m -> m.isReallyEmpty() }
      it.coverageReporter = coverageReporter.toJsonObjectOrNull()
    }
}
