/*
 * Builds the test jar's install name: base foo and extension jar give fooTest.jar.
 */
package com.tridium.gradle.plugins.module

import java.util.function.BiFunction

// Evaluate this at execution time:
internal object ModuleTestInstallNameFormatter : BiFunction<String, String, String> {
    override fun apply(baseName: String, ext: String) = "${baseName}Test.${ext}"
}
