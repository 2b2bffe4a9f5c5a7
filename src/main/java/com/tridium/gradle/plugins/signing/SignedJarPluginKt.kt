/*
 * Marks a configuration as a signed-jar runtime library variant, so that Gradle attribute matching
 * can tell it apart from the ordinary jar variants. It sets category, usage, bundling, target JVM
 * version and a custom library-elements value.
 */
@file:JvmName("SignedJarPluginKt")

package com.tridium.gradle.plugins.signing

import org.gradle.api.artifacts.Configuration
import org.gradle.api.attributes.Bundling
import org.gradle.api.attributes.Category
import org.gradle.api.attributes.LibraryElements
import org.gradle.api.attributes.Usage
import org.gradle.api.attributes.java.TargetJvmVersion
import org.gradle.api.model.ObjectFactory
import org.gradle.kotlin.dsl.named

internal fun Configuration.addAttributesForSignedJars(objects: ObjectFactory, jvmVersion: Int) {
    attributes {
        attribute(
            Category.CATEGORY_ATTRIBUTE,
            objects.named(Category.LIBRARY)
        )
        attribute(
            Usage.USAGE_ATTRIBUTE,
            objects.named(Usage.JAVA_RUNTIME)
        )
        attribute(
            Bundling.BUNDLING_ATTRIBUTE,
            objects.named(Bundling.EXTERNAL)
        )

        // An integer such as 11; the Java plugin's rules reject this variant for consumers that
        // target a lower JVM.
        attribute(TargetJvmVersion.TARGET_JVM_VERSION_ATTRIBUTE, jvmVersion)

        // "signedJars" is not one of the standard LibraryElements values, so a consumer asking for
        // the usual jar elements does not match this variant.
        attribute(LibraryElements.LIBRARY_ELEMENTS_ATTRIBUTE, objects.named("signedJars"))
    }
}
