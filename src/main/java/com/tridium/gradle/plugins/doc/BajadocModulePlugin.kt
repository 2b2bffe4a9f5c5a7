/*
 * Wires a module's Bajadoc into the documentation copy. A bajadocs configuration collects the
 * Bajadoc, and a BajadocIndex task reads it to build an index under build/bajadocIndex. Both end
 * up under doc in the docCopy task.
 */
package com.tridium.gradle.plugins.doc

import com.tridium.gradle.plugins.doc.task.BajadocIndex
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.tasks.Copy
import org.gradle.kotlin.dsl.creating
import org.gradle.kotlin.dsl.getValue
import org.gradle.kotlin.dsl.named
import org.gradle.kotlin.dsl.provideDelegate
import org.gradle.kotlin.dsl.registering

/**
 * [BajadocModulePlugin] generates a Bajadoc index for the module and adds the module Bajadoc
 * and the index to the documentation copy.
 */
class BajadocModulePlugin : Plugin<Project> {
    override fun apply(project: Project) {
        project.run {
            val bajadocs by configurations.creating
            val generateBajadocIndex by tasks.registering(BajadocIndex::class) {
                projectConfiguration.set(bajadocs)
                destinationDirectory.set(layout.buildDirectory.dir("bajadocIndex"))
            }

            // The block runs whenever the niagara-doc plugin is applied, whether before or after
            // this plugin.
            pluginManager.withPlugin("com.tridium.niagara-doc") {
                tasks.named<Copy>("docCopy") {
                    from(bajadocs) {
                        into("doc")
                        // Index files inside the incoming Bajadoc are skipped so that only the
                        // generated index is copied into doc.
                        exclude("**/bajadoc.index")
                    }

                    // Using the task provider as a source also makes docCopy depend on
                    // generateBajadocIndex.
                    from(generateBajadocIndex) {
                        into("doc")
                    }
                }
            }
        }
    }
}
