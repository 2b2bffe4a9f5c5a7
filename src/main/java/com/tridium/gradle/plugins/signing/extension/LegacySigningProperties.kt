/*
 * Reads the signing profile name from Gradle properties under either a dotted or an underscored
 * name. It exposes one combined value as a task input, while the two raw values are marked
 * internal.
 */
package com.tridium.gradle.plugins.signing.extension

import javax.inject.Inject
import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.Property
import org.gradle.api.provider.Provider
import org.gradle.api.provider.ProviderFactory
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Internal
import org.gradle.kotlin.dsl.property

abstract class LegacySigningProperties @Inject constructor(
    objectFactory: ObjectFactory,
    providerFactory: ProviderFactory,
) {

    companion object {
        const val LEGACY_PROFILE_PROPERTY_DOTS = "niagara.signing.profile"
        const val LEGACY_PROFILE_PROPERTY_UNDERSCORES = "niagara_signing_profile"
    }

    /**
     * Each raw value is only a convention, so an explicit set() replaces what the Gradle property
     * supplies.
     */
    @get:Internal("captured as part of legacyProfileProperty")
    val legacyProfilePropertyDots: Property<String> = objectFactory.property<String>().convention(providerFactory.gradleProperty(LEGACY_PROFILE_PROPERTY_DOTS).forUseAtConfigurationTime())

    @get:Internal("captured as part of legacyProfileProperty")
    val legacyProfilePropertyUnderscores: Property<String> = objectFactory.property<String>().convention(providerFactory.gradleProperty(LEGACY_PROFILE_PROPERTY_UNDERSCORES).forUseAtConfigurationTime())

    /**
     * The dotted name wins when both are present; if only niagara_signing_profile=dev is set, this
     * yields dev, and with neither set it has no value.
     */
    @get:Input
    val legacyProfileProperty: Provider<String> = objectFactory.property<String>().convention(legacyProfilePropertyDots.orElse(legacyProfilePropertyUnderscores))
}
