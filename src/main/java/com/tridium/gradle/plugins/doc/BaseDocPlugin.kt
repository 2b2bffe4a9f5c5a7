/*
 * Gradle plugin whose apply leaves the project unchanged.
 */
package com.tridium.gradle.plugins.doc

import org.gradle.api.Plugin
import org.gradle.api.Project

class BaseDocPlugin : Plugin<Project> {
    override fun apply(target: Project) = Unit
}
