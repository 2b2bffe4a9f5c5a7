package com.tridium.gradle.plugins.module

import java.util.function.BiFunction

/**
 * Object implementing [BiFunction] used to join a base file name and an extension
 * with a period to get a complete file name with an extension.
 */
internal object FileNameJoiner : BiFunction<String, String, String> {
    /**
     * Example: "app" and "jar" give "app.jar"; an empty ext leaves a trailing period.
     */
    override fun apply(baseName: String, ext: String): String = "$baseName.$ext"
}
