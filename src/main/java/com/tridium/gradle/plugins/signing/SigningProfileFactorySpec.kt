/*
 * Holds the settings for a signing profile factory: whether a default profile is allowed, and
 * build service providers registered by string key, both tracked as inputs.
 */
package com.tridium.gradle.plugins.signing

import javax.inject.Inject
import org.gradle.api.provider.MapProperty
import org.gradle.api.provider.Property
import org.gradle.api.provider.Provider
import org.gradle.api.services.BuildService
import org.gradle.api.tasks.Input

abstract class SigningProfileFactorySpec @Inject constructor() {

  @get:Input
  abstract val allowDefaultProfile: Property<Boolean>

  @get:Input
  abstract val signingServiceFactoryServiceRegistrations: MapProperty<String, Provider<out BuildService<*>>>
}
