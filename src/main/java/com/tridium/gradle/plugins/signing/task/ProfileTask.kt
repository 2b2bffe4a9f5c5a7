/*
 * Provides the shared base for the signing tasks: a profile path, a create flag and a signing
 * service, from which subclasses obtain the profile they act on. The profile getter runs again on
 * every access, so a caller that needs one instance for several steps should hold it in a local
 * value.
 */
package com.tridium.gradle.plugins.signing.task

import com.tridium.gradle.plugins.signing.profile.RestrictedSigningProfile
import com.tridium.gradle.plugins.signing.profile.SigningProfile
import com.tridium.gradle.plugins.signing.profile.SigningProfileParameters
import com.tridium.gradle.plugins.signing.service.SigningService
import com.tridium.signing.ProfileNotFoundException

import java.io.File

import org.gradle.api.DefaultTask
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.options.Option
import org.gradle.work.DisableCachingByDefault

@DisableCachingByDefault(because = "abstract super-class, not intended to be used directly")
public abstract class ProfileTask : DefaultTask() {

    @get:Input
    @get:Option(
        option = "profile-path",
        description = "Path to the profile. Will be resolved as per Project#file()"
    )
    public abstract val profilePath: Property<String>

    @get:Input
    @get:Option(
        option = "create",
        description = "Create the profile if it does not exist"
    )
    public abstract val create: Property<Boolean>

    @get:Internal
    public abstract val signingService: Property<SigningService>

    init {
        create.convention(false)
    }

    @get:Internal
    protected val profile: SigningProfile get() {
        // Resolved like Project#file, so a relative path is taken from the project directory.
        val path: File = project.file(profilePath.get())
        val exists: Boolean = path.exists()
        val create = create.getOrElse(false)

        // A missing profile is created only when create is set; an existing profile is always
        // loaded through the service, whatever create says.
        return if (!exists && create) {
            RestrictedSigningProfile.create(SigningProfileParameters(path))
        } else if (!exists && !create) {
            throw ProfileNotFoundException("No such profile ${path.absolutePath}")
        } else {
            signingService.get().getProfile(path)
        }
    }
}
