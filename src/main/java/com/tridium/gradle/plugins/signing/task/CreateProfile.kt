/*
 * Creates a new signing profile at the task's profile path. The action resolves the path, refuses
 * a file that already exists, then creates the profile with the chosen keystore type and saves it.
 */
package com.tridium.gradle.plugins.signing.task

import com.tridium.gradle.plugins.signing.profile.RestrictedSigningProfile
import com.tridium.gradle.plugins.signing.profile.SigningProfileParameters

import javax.inject.Inject

import org.gradle.api.InvalidUserDataException
import org.gradle.api.file.ProjectLayout
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.TaskAction
import org.gradle.api.tasks.options.Option
import org.gradle.work.DisableCachingByDefault

@DisableCachingByDefault(because = "doesn't make sense to cache")
abstract class CreateProfile : ProfileTask() {
    @get:Inject
    protected abstract val projectLayout: ProjectLayout

    @get:Input
    @get:Option(option = "store-type", description = "The type of KeyStore to create")
    abstract val storeType: Property<String>

    init {
        create.convention(true)
        // JCEKS applies unless another type is given with the --store-type command-line option.
        storeType.convention("JCEKS")
    }

    @TaskAction
    fun createProfile() {
        // The path is resolved against the project directory, so relative paths do not depend on
        // the working directory.
        val profileFile = projectLayout.projectDirectory.file(profilePath.get()).asFile
        if (profileFile.exists()) {
            throw InvalidUserDataException("Profile ${profilePath.get()} already exists")
        }
        val profile = RestrictedSigningProfile.create(
            SigningProfileParameters(
                profileFile, storeType.get()
            )
        )
        profile.save()
    }
}
