package com.tridium.extensions

import org.gradle.api.provider.Property

/** Leaves the property with no value (and no convention) until it is set again. */
fun <T> Property<T>.clearValue(): Property<T> = value(null as T?).convention(null as T?)

/**
 * The words of a dashed name joined in camel case between a prefix and a suffix:
 * "grunt-cli".camelCase("check", "GloballyInstalled") is "checkGruntCliGloballyInstalled".
 */
fun String.camelCase(prefix: String = "", suffix: String = ""): String {
    // Repeated separators make empty pieces, which are dropped: "a--b" gives the words a and b.
    val words = split('-', '_', ' ').filter { it.isNotEmpty() }
    // Without a prefix the first word stays as written ("grunt-cli" gives "gruntCli"). Only first
    // letters are raised; the rest are kept.
    val joined = words.mapIndexed { i, w -> if (i == 0 && prefix.isEmpty()) w else w.replaceFirstChar { it.uppercase() } }.joinToString("")
    return prefix + joined + suffix
}
