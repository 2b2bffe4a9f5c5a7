/*
 * Function that configures a JavaPluginExtension's toolchain using JavaToolchainVersionAction.
 */
package com.tridium.gradle.plugins.module

import org.gradle.api.plugins.JavaPluginExtension

internal object JavaConventionConfigurer : (JavaPluginExtension) -> Unit {
    override fun invoke(extension: JavaPluginExtension) {
        extension.toolchain(JavaToolchainVersionAction)
    }
}
