/*
 * Appends "Test" to its input; for example, "core" becomes "coreTest".
 */
package com.tridium.gradle.plugins.module

import org.gradle.api.Transformer

internal object TestSuffixTransformer : Transformer<String, String> {
    override fun transform(it: String): String = it + "Test"
}
