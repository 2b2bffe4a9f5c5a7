package com.tridium.gradle.plugins.signing.service

import com.tridium.gradle.plugins.signing.SigningProfileFactory
import com.tridium.gradle.plugins.signing.SigningProfileFactorySpec
import com.tridium.gradle.plugins.signing.profile.SigningProfile
import com.tridium.gradle.plugins.task.CopyImpl
import com.tridium.signing.ISigningProfile

import java.io.File
import java.util.Locale

import javax.inject.Inject

import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.Property
import org.gradle.api.services.BuildService
import org.gradle.api.services.BuildServiceParameters

/**
 * Gradle Build Service for signing related tasks.
 */
abstract class SigningService @Inject constructor(
    objectFactory: ObjectFactory
) : BuildService<SigningService.Params> {

    /**
     * BuildServiceParameters
     */
    interface Params : BuildServiceParameters {
        /** Should we use an alternate CopyAction implementation. */
        val copyImpl: Property<String>

        /** Is the current build running in continuous mode. */
        val continuous: Property<Boolean>

        /** Encapsulates the configuration for an instance of the SigningProfileFactory. */
        val spec: Property<SigningProfileFactorySpec>
    }

    /**
     * A factory of SigningProfiles.
     */
    private val profileFactory = SigningProfileFactory(objectFactory)

    /**
     * Runs once when Gradle first instantiates the service, so the factory is configured before
     * any getProfile or getSigningProfile call reaches it.
     */
    init {
        // Configure the factory based on the spec that was used to register this service.

        val spec = parameters.spec.get()

        profileFactory.allowDefaultProfile.set(spec.allowDefaultProfile)

        // Each registration pairs a profile type with the factory service that handles it; later
        // entries for the same type are passed on in list order.
        spec.signingServiceFactoryServiceRegistrations.get().forEach { (profileType, service) ->
            profileFactory.registerFactoryServices(profileType, service)
        }

    }

    internal fun getProfile(profileFile: File): SigningProfile {
        return profileFactory.getProfile(profileFile)
    }

    open fun getSigningProfile(profileFile: File?): ISigningProfile {
        return profileFactory.getSigningProfile(profileFile)
    }

    fun createAndGetDefaultProfile(): File {
        return profileFactory.createAndGetDefaultProfile()
    }

    /**
     * An explicit copyImpl wins; otherwise continuous builds get Internal and all others Kotlin.
     * Recomputed on every read, so parameter values are not cached.
     */
    internal val copyImpl: CopyImpl
        get() = if (parameters.copyImpl.orNull != null) {
            // Normalised to match enum constant names, e.g. "KOTLIN" or "kotlin" becomes "Kotlin";
            // a name with no matching constant makes valueOf throw IllegalArgumentException.
            val copyImplName = (parameters.copyImpl.orNull as String).lowercase(Locale.ENGLISH)
            CopyImpl.valueOf(copyImplName.replaceFirstChar { it.uppercase() })
        } else {
            if (parameters.continuous.getOrElse(false)) CopyImpl.Internal else CopyImpl.Kotlin
        }

    companion object {
        /**
         * Name of the property a build can set to choose the copyImpl parameter.
         */
        const val SIGNED_COPY_IMPL_PROPERTY = "com.tridium.signedArchiveTask.copyImpl"
    }
}
