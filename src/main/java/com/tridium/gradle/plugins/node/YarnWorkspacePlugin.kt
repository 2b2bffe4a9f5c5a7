package com.tridium.gradle.plugins.node

import com.tridium.gradle.plugins.node.task.WriteWorkspacePackageJson
import com.tridium.gradle.plugins.node.task.YarnInstall
import java.nio.file.Path
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.kotlin.dsl.existing
import org.gradle.kotlin.dsl.getValue
import org.gradle.kotlin.dsl.provideDelegate
import org.gradle.kotlin.dsl.registering

/**
 * Plugin for managing Yarn workspaces in a monorepo or multi-project build.
 *
 * This plugin helps configure and manage workspaces as well as provides yarn install functionality disabling the
 * existing npmLocalInstall task.
 */
public class YarnWorkspacePlugin : Plugin<Project> {
    override fun apply(project: Project) {
        // Workspaces are resolved from the root directory, so applying this anywhere else is
        // rejected.
        check(project == project.rootProject) { "This plugin must only be applied to the root project of a multi-project build" }

        // Apply node plugin
        project.apply { plugin(NodePlugin::class.java) }

        val writeWorkspacePackageJson by project.tasks.registering(WriteWorkspacePackageJson::class) {
            // Yarn only allows workspaces in a private root package.
            packageJson.private.set(true)
        }

        // Workspaces root directory
        val rootDirectory = project.getProjectDirectoryAsPath()

        // The root yarn install runs after the workspace package.json has been written
        val npmLocalInstall by project.tasks.existing(YarnInstall::class)
        npmLocalInstall.configure {
            dependsOn(writeWorkspacePackageJson)
        }

        // Collect all node modules projects and add them as workspaces.
        project.subprojects {
            // Only subprojects that apply the node plugin become workspaces, whenever that plugin
            // is applied.
            pluginManager.withPlugin("com.tridium.node") {
                // Workspace entries are relative to the root with forward slashes, e.g. root /repo
                // and subproject /repo/web/app give "web/app", also on Windows.
                val workspacePath =
                    rootDirectory
                        .relativize(getProjectDirectoryAsPath())
                        .toString()
                        .replace('\\', '/')

                writeWorkspacePackageJson.configure {
                    packageJson.workspaces.add(workspacePath)
                }

                // Watch for package.json changes...
                npmLocalInstall.configure {
                    // Each subproject's package.json becomes an input of the root install, so
                    // editing any of them makes it out of date.
                    inputs.file(this@subprojects.layout.projectDirectory.file("package.json").asFile)
                }

                // Disable the subproject's own npmLocalInstall in favour of the root yarn install
                tasks.named("npmLocalInstall") {
                    dependsOn(npmLocalInstall)
                    // Disabled rather than removed so tasks that depend on the subproject's
                    // npmLocalInstall still resolve and, through the dependency above, trigger the
                    // single root install.
                    enabled = false
                }
            }
        }
    }

    fun Project.getProjectDirectoryAsPath(): Path = layout.projectDirectory.asFile.toPath()
}
