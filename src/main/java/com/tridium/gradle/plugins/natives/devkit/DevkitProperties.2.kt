package com.tridium.gradle.plugins.natives.devkit

import org.apache.commons.configuration2.PropertiesConfiguration

/**
 * Validates / maps the properties read by devkit such that multiple-instance keys are derived from
 * other lines ending with `+`.
 */
internal fun PropertiesConfiguration.validateAndMapDevkitKeys() {
    // Validate keys, ensuring they will not be overwritten
    val keysWithPlusSuffix = mutableSetOf<String>()
    // A key is rejected if it appears both as `key` and as `key+`, or if a plain key holds more
    // than one value, since appending would then mix with or overwrite values that were set
    // directly.
    keys.forEach { key ->
        // Check for invalid key configurations
        if ((key.endsWith('+') && containsKey(key.substring(0, key.length - 1))) ||
                containsKey("$key+") ||
                (!key.endsWith('+') && getList(key, emptyList<Any?>()).size > 1)) {
            throw IllegalArgumentException(
                    "Multiple-value keys can only be appended to -- remove any instances of " +
                            "$key=value and replace with $key+=value")
        }
        // Only `+` keys are collected here, so mapping runs after every key has passed validation.
        if (key.endsWith('+')) keysWithPlusSuffix.add(key)
    }
    
    // Map keys with +=value suffix
    val interpolatedConfig = interpolatedConfiguration()
    keysWithPlusSuffix.forEach { key ->
        val realBaseKey = key.substring(0, key.length - 1)
        // Values come from the interpolated copy, so the base key receives resolved strings; each
        // value of `key+` is added once, in order, to the base key.
        val values = interpolatedConfig.getList(String::class.java, key)
        values.forEach { value -> addProperty(realBaseKey, value) }
    }
}
