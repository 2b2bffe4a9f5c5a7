/*
 * Reports whether the test source set has any files, checked only when called, so sources added
 * later still count.
 */
package com.tridium.gradle.plugins.module

import java.util.concurrent.Callable

import org.gradle.api.file.SourceDirectorySet

// Evaluate this at execution time:
internal class ModuleTestSourcesPresent(private val moduleTestSourceSetSource: SourceDirectorySet) : Callable<Boolean> {
    override fun call(): Boolean {
        return !moduleTestSourceSetSource.isEmpty
    }
}
