/*
 * Holds the settings used to create a signing profile, with defaults for everything except the
 * profile file.
 */
package com.tridium.gradle.plugins.signing.profile

import java.io.File
import kotlin.jvm.JvmOverloads

data class SigningProfileParameters @JvmOverloads constructor(
        val profile: File,
        val keyStoreType: String = "JCEKS",
        val dnameTemplate: String = "C=US,ST=Example State,L=Example City,O=Example Org,OU=For Development Purposes Only Do Not Distribute,CN=\${user.name}@\${host.name}\${alias}",
        val validity: Int = 365,
        val keyAlgorithm: String = "RSA",
        val keySize: Int = 3072,
        val refresh: Int = 183
)
