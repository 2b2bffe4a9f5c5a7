package com.tridium.gradle.plugins.module

import com.tridium.gradle.plugins.module.task.SlotomaticTask
import org.gradle.api.Action
import org.gradle.api.JavaVersion
import org.gradle.api.plugins.JavaPluginExtension
import org.gradle.kotlin.dsl.the

/**
 * Sets the slotomatic task's Java language level from the language version
 * of the project's Java toolchain.
 */
internal object SlotomaticToolchainConfigurator : Action<SlotomaticTask> {
    override fun execute(t: SlotomaticTask) {
        // Follows the toolchain lazily: the level stays unset until the toolchain language version
        // is known, so the task tracks later toolchain changes.
        t.javaLanguageLevel.set(t.project.the<JavaPluginExtension>().toolchain.languageVersion.map { JavaVersion.toVersion(it.asInt()) })
    }


}
