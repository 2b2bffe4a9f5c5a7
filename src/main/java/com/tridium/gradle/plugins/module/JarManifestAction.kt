package com.tridium.gradle.plugins.module

import java.util.jar.Attributes

import org.gradle.api.Action
import org.gradle.api.java.archives.Manifest

/**
 * Fills the jar manifest from the owner's ModuleXml; vendor values are wrapped lazily so they are
 * read when the manifest is written, not when configured.
 */
internal class JarManifestAction(private val owner: JarTaskConfigurer) : Action<Manifest> {

    override fun execute(manifest: Manifest) {
        // Read here but stringified only later through LazyString.
        val vendor = owner.manifestExtension.vendor
        val vendorVersion = owner.manifestExtension.vendorVersion

        manifest.attributes(
            mapOf(
                // Add vendor attributes.
                Attributes.Name.IMPLEMENTATION_VENDOR.toString() to LazyString(vendor),
                Attributes.Name.IMPLEMENTATION_VERSION.toString() to LazyString(vendorVersion),

                // Ensure each package has only classes in one module.
                Attributes.Name.SEALED.toString() to "true",
            )
        )
    }
}
