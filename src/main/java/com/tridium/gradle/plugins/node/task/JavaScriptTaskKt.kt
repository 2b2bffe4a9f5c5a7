@file:JvmName("JavaScriptTaskKt")

package com.tridium.gradle.plugins.node.task

import java.util.Locale
import org.gradle.api.provider.ProviderFactory

/**
 * Common initialization for all JavaScript related tasks.
 */
fun IJavaScriptTask.wireSkipJsConvention(providerFactory: ProviderFactory) {
    // The -Pskipjs Gradle property supplies the default; an explicit task value overrides it.
    skipjs.convention(providerFactory.gradleProperty("skipjs"))
    // Evaluated at execution time, so the task is skipped rather than removed from the graph.
    onlyIf {
        jsEnabled()
    }
}

fun IJavaScriptTask.jsDisabled(): Boolean {
    // A blank value also disables the task.
    return with(skipjs.orNull) {
        // Absent means enabled; "TRUE" in any case disables, other words keep it enabled.
        when {
            this == null -> false
            isBlank() -> true
            else -> lowercase(Locale.ENGLISH) == "true"
        }
    }
}

fun IJavaScriptTask.jsEnabled() = !jsDisabled()
