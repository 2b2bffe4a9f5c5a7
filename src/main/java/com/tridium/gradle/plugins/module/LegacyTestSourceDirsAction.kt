/*
 * Replaces all source directories of the set with the single directory test, resolved relative to
 * the project.
 */
package com.tridium.gradle.plugins.module

import org.gradle.api.Action
import org.gradle.api.file.SourceDirectorySet

internal object LegacyTestSourceDirsAction : Action<SourceDirectorySet> {
    override fun execute(arg: SourceDirectorySet) {
        arg.setSrcDirs(listOf("test"))
    }
}
