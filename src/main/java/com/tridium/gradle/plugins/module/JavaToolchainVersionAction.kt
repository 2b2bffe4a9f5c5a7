/*
 * Sets Java 8 only as the convention for the toolchain language version, so an explicit
 * languageVersion in a build script still overrides it.
 */
package com.tridium.gradle.plugins.module

import org.gradle.api.Action
import org.gradle.jvm.toolchain.JavaLanguageVersion
import org.gradle.jvm.toolchain.JavaToolchainSpec

internal object JavaToolchainVersionAction : Action<JavaToolchainSpec> {
    override fun execute(arg: JavaToolchainSpec) {
        arg.languageVersion.convention(JavaLanguageVersion.of(8))
    }
}
