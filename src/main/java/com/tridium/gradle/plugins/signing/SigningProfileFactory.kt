/*
 * Maps signing profile files to cached `SigningProfile` objects, choosing the implementation from
 * the `niagara.signing.profileType` key inside each profile's XML properties. Type strings map to
 * `ISigningProfileFactory` instances, built-in ones for local and restricted profiles plus any
 * build service registered later. A default profile path under the user's home is handled
 * separately: when `allowDefaultProfile` is true it is loaded, or created and saved if missing.
 * Requests for other files require an existing file.
 */
package com.tridium.gradle.plugins.signing

import com.tridium.gradle.plugins.signing.profile.LocalSigningProfile
import com.tridium.gradle.plugins.signing.profile.RestrictedSigningProfile
import com.tridium.gradle.plugins.signing.profile.SigningProfile
import com.tridium.gradle.plugins.signing.profile.SigningProfileParameters
import com.tridium.signing.ProfileNotFoundException
import java.io.File
import java.io.FileInputStream
import java.nio.file.Paths
import java.util.Properties
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import org.gradle.api.InvalidUserDataException
import org.gradle.api.logging.Logger
import org.gradle.api.logging.Logging
import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.Property
import org.gradle.api.provider.Provider
import org.gradle.api.services.BuildService

/**
 * The primary constructor takes the default profile path directly; Gradle uses the injected
 * constructor, which fixes it to `~/.tridium/security/niagara.signing.xml`.
 */
internal open class SigningProfileFactory(objectFactory: ObjectFactory, private val defaultProfile: File) {
    @Suppress("unused") // Called via DI by Gradle runtime
    @Inject
    constructor(objectFactory: ObjectFactory) : this(
        objectFactory,
        Paths.get(System.getProperty("user.home"), ".tridium", "security", "niagara.signing.xml").toAbsolutePath().toFile()
    )

    /**
     * Checked on every default-profile request, including when it is already cached.
     */
    val allowDefaultProfile: Property<Boolean> = objectFactory.property(Boolean::class.java).convention(true)
    /**
     * Keyed by `File`, whose equality compares path strings, so two spellings of one path are
     * cached and loaded separately.
     */
    private val profiles =ConcurrentHashMap<File, SigningProfile>()
    private val factories = mutableMapOf<String, ISigningProfileFactory>()

    init {
        // Each built-in factory is registered under two type names, so profiles naming either
        // package load the same class.
        registerFactoryForTypes(object : ISigningProfileFactory {
            override fun make(profile: File): SigningProfile = LocalSigningProfile(profile)
        }, "com.tridium.signing.LocalSigningProfile", "com.tridium.gradle.plugins.signing.profile.LocalSigningProfile")
        registerFactoryForTypes(object : ISigningProfileFactory {
            override fun make(profile: File): SigningProfile {
                return RestrictedSigningProfile(profile)
            }
        }, "com.tridium.signing.RestrictedSigningProfile", "com.tridium.gradle.plugins.signing.profile.RestrictedSigningProfile")
    }

    private fun registerFactoryForTypes(
        factory: ISigningProfileFactory,
        vararg types: String
    ) {
        for (type in types) {
            factories[type] = factory
        }
    }

    /**
     * `service.get()` instantiates the build service immediately; a type name already registered,
     * including a built-in one, is replaced by the new factory.
     */
    fun registerFactoryServices(
        profileType: String,
        service: Provider<out BuildService<*>>
    ) {
        val factory = service.get()
        if (factory is ISigningProfileFactory) {
            registerFactoryForTypes(factory, profileType)
            return
        }
        throw InvalidUserDataException("Service $factory can't be cast to ISigningProfileFactory")
    }

    /**
     * Passing the default path routes into `getDefaultSigningProfile`, so this call may create and
     * save the file before returning its path.
     */
    fun createAndGetDefaultProfile(): File {
        return getSigningProfile(defaultProfile).profile
    }

    /**
     * For example, null or the default path goes to the default profile, while `/tmp/p.xml` must
     * exist or `ProfileNotFoundException` is thrown.
     */
    fun getSigningProfile(file: File?): SigningProfile =
        if (file != null && file != defaultProfile) {
            if (!file.exists()) {
                throw ProfileNotFoundException("No signing profile found at ${file.absolutePath}")
            }
            // Each file is parsed only once; later edits to a cached file are not reread.
            profiles.computeIfAbsent(file) { getProfile(file) }
        } else {
            getDefaultSigningProfile()
        }

    private fun getDefaultSigningProfile(): SigningProfile {
        if (!allowDefaultProfile.get()) {
            throw ProfileNotFoundException("The default profile is not available. Specify one explicitly")
        }
        return profiles.getOrPut(defaultProfile) {
            if (defaultProfile.exists()) {
                LocalSigningProfile(defaultProfile)
            } else {
                // A missing default profile is generated and written to `defaultProfile`, so later
                // builds load it from disk.
                val localSigningProfile = LocalSigningProfile.create(SigningProfileParameters(defaultProfile))
                localSigningProfile.save()
                localSigningProfile
            }
        }
    }

    internal fun getProfile(profile: File): SigningProfile {
        val xmlProperties = Properties()
        xmlProperties.loadFromXML(FileInputStream(profile))
        logger.apply {
            if (isInfoEnabled) {
                info("Available signing profile factories:")
                factories.keys.forEach { info("  $it") }

            }
        }
        // With no type key this yields null, which no registered factory matches, so the lookup
        // falls through to the exception.
        val type = xmlProperties.getProperty("niagara.signing.profileType", null)
        if (factories.containsKey(type)) {
            return factories.getValue(type).make(profile).also { logger.info("Loading {}@{}", it::class.qualifiedName, profile.absolutePath) }
        }
        throw ProfileNotFoundException("Could not determine class for profile")
    }

    companion object {
        val logger: Logger = Logging.getLogger(SigningProfileFactory::class.java)
    }
}
