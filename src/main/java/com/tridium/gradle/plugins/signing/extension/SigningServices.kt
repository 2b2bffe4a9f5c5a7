/*
 * Holds the signing service and a single profile factory spec created with this object. The spec
 * allows a default profile unless this is configured otherwise.
 */
package com.tridium.gradle.plugins.signing.extension

import com.tridium.gradle.plugins.signing.SigningProfileFactorySpec
import com.tridium.gradle.plugins.signing.service.SigningService
import javax.inject.Inject
import org.gradle.api.Action
import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.Property
import org.gradle.kotlin.dsl.newInstance

abstract class SigningServices @Inject constructor(
    objectFactory: ObjectFactory // To create `signingProfileFactorySpec` in the initializer
) {

    abstract val signingService: Property<SigningService>

    val signingProfileFactorySpec: SigningProfileFactorySpec = objectFactory.newInstance()
    init {
        // This is only a convention, so an explicit allowDefaultProfile.set(false) overrides it.
        signingProfileFactorySpec.allowDefaultProfile.convention(true)
    }

    /**
     * Each call runs its action on the same spec instance, so settings from repeated calls add up.
     */
    fun signingProfileFactory(action: Action<in SigningProfileFactorySpec>) = action.execute(signingProfileFactorySpec)
}
