package com.tridium.gradle.plugins.signing

import com.tridium.gradle.plugins.signing.extension.SigningExtension
import org.gradle.api.Action
import org.gradle.api.tasks.bundling.Jar

/**
 * Signs the jar once it is written, with the project's signing aliases and profile.
 */
internal class SignedJarTaskConfiguration(private val signingExtension: SigningExtension) : Action<Jar> {
    override fun execute(jar: Jar) {
        // All signing setup comes from the extension, so every jar configured this way is signed
        // the same way.
        signingExtension.wireArchiveSigning(jar)
    }
}
