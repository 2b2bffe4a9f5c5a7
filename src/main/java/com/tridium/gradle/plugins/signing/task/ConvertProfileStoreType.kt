package com.tridium.gradle.plugins.signing.task

import com.tridium.gradle.plugins.signing.profile.LocalSigningProfile
import com.tridium.gradle.plugins.signing.profile.RestrictedSigningProfile
import com.tridium.gradle.plugins.signing.profile.SigningProfileParameters

import java.io.File

import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.TaskAction
import org.gradle.api.tasks.options.Option
import org.gradle.work.DisableCachingByDefault

@DisableCachingByDefault(because = "doesn't make sense to cache")
abstract class ConvertProfileStoreType : ProfileTask() {
    @get:Input
    @get:Option(option = "store-type", description = "The type of KeyStore to convert to")
    abstract val storeType: Property<String>

    @TaskAction
    fun convertProfile() {
        val currentProfileFile = project.file(profilePath.get())
        val currentProfile = RestrictedSigningProfile(currentProfileFile)

        // Named after the existing profile so the copy in the task's temporary directory can later
        // replace it under the same name; an earlier conversion's files there are cleared first.
        temporaryDir.listFiles()?.forEach { it.delete() }
        val tempProfileFile = File(temporaryDir, currentProfile.profile.name)

        // The new profile records the requested store type, which its keystore is then made in.
        val tempProfile = RestrictedSigningProfile.create(SigningProfileParameters(tempProfileFile, storeType.get()))

        currentProfile.copyTo(tempProfile as LocalSigningProfile)

        val tempKeystoreFile = tempProfile.keyStoreFile
        // The converted keystore is written next to the existing profile, keeping its own file
        // name from the temporary profile.
        val newKeystoreFile = File(currentProfileFile.parent, tempKeystoreFile.name)

        // put the new keystore contents in place
        tempKeystoreFile.copyTo(newKeystoreFile, overwrite = true)

        // replace the profile file, keeping a backup of the old one
        currentProfileFile.renameTo(File(currentProfileFile.parentFile, currentProfileFile.name + ".bak"))
        // Runs after the rename, so the original profile stays in its .bak backup while the
        // converted one takes its name.
        tempProfileFile.copyTo(currentProfileFile)
    }
}
