package com.tridium.gradle.plugins.module

import com.tridium.gradle.plugins.module.util.ModuleXml
import java.util.jar.Attributes

import org.gradle.api.Action
import org.gradle.api.java.archives.Manifest

/**
 * Fills the jar manifest from the module's ModuleXml; vendor values are wrapped lazily so they are
 * read when the manifest is written, not when configured.
 */
internal class JarManifestAction(private val manifestExtension: ModuleXml) : Action<Manifest> {

    override fun execute(manifest: Manifest) {
        // Read here but stringified only later through LazyString.
        val vendor = manifestExtension.vendor
        val vendorVersion = manifestExtension.vendorVersion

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
