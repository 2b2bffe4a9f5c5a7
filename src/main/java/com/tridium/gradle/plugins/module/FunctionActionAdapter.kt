package com.tridium.gradle.plugins.module

import org.gradle.api.Action

// Adapts a Kotlin function to a Gradle Action
class FunctionActionAdapter(private val function: Function1<Any?, Any?>) : Action<Any?> {
    /**
     * The argument is passed as given, null included; the function's result is dropped.
     */
    override fun execute(p: Any?) {
        function(p)
    }
}
