package com.tridium.gradle.plugins.signing

import com.tridium.gradle.plugins.signing.profile.SigningProfile
import java.io.File

/**
 * Provides the ability to load a file into a signing profile
 */
interface ISigningProfileFactory {
    /**
     * Each call turns the given profile file into a new SigningProfile.
     */
    fun make(profile: File): SigningProfile
}
