/*
 * Registers Gradle tasks for node: one check of the node installation, then a check task and a
 * global npm install task for each GlobalNodeModules entry. Node home comes from the
 * NiagaraBuildConfiguration extension, which must already exist on the project, because the lookup
 * throws otherwise.
 */
package com.tridium.gradle.plugins.node

import com.tridium.gradle.plugins.niagara.extension.NiagaraBuildConfiguration
import com.tridium.gradle.plugins.node.task.CheckNodeInstalled
import com.tridium.gradle.plugins.node.task.CheckNodePackageGloballyInstalled
import com.tridium.gradle.plugins.node.task.NpmGlobalInstallTask
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.kotlin.dsl.register
import org.gradle.kotlin.dsl.the

/**
 * Registers the tasks that check node and the globally installed npm modules, and the tasks that
 * install those modules.
 */
class RootProjectNodePlugin : Plugin<Project> {
    override fun apply(project: Project) {
        val config = project.the<NiagaraBuildConfiguration>()

        project.tasks.register<CheckNodeInstalled>("checkNodeInstalled") {
            group = "node"
            description = "Check that a valid version of node is available"
            // Uses a convention, so a build script can still set its own nodeHome and override the
            // configured one.
            nodeHome.convention(config.nodeHome)
        }

        // Task names come from each entry, so two entries with the same name would fail as
        // duplicate registrations.
        GlobalNodeModules.values().forEach { info ->
            project.tasks.register<CheckNodePackageGloballyInstalled>(info.checkInstalledTaskName) {
                group = "node"
                description = "Check that npm module ${info.packageName} is installed globally"
                packageName.set(info.packageName)
                nodeHome.convention(config.nodeHome)
            }
            project.tasks.register<NpmGlobalInstallTask>(info.installTaskName) {
                group = "node"
                description = "Install npm module ${info.packageName} globally"
                command.set("npm")
                moduleName.set(info.packageName)
            }
        }
    }
}
