/*
 * Sets a Java compile task's source encoding to UTF-8, so the platform default encoding is not
 * used.
 */
package com.tridium.gradle.plugins.module

import org.gradle.api.Action
import org.gradle.api.tasks.compile.JavaCompile

internal object SetUtf8EncodingAction : Action<JavaCompile> {
    override fun execute(arg: JavaCompile) {
        arg.options.encoding = "UTF-8"
    }
}
