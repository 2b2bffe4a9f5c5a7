/*
 * Lists four copy implementations, selectable by enum constant.
 */
package com.tridium.gradle.plugins.task

enum class CopyImpl {
    Kotlin,

    Nio,

    Commons,

    Internal,
}
