/*
 * Applies the root-project Niagara plugin and Gradle's base plugin, then wires up every Dist task.
 * An aggregate "dist" task depends on all of them. Each one takes its archive name and version
 * from its manifest and defaults to build/distributions. A "copyToSw" task gathers their archives
 * under the Niagara home.
 */
package com.tridium.gradle.plugins.dist

import com.tridium.gradle.plugins.dist.task.Dist
import com.tridium.gradle.plugins.niagara.RootProjectNiagaraPlugin
import com.tridium.gradle.plugins.dist.action.DistRenameAction
import com.tridium.gradle.plugins.niagara.extension.niagaraEnvironment
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.plugins.BasePlugin
import org.gradle.api.tasks.Copy

class BaseDistPlugin : Plugin<Project> {

    override fun apply(project: Project) {
        project.rootProject.apply { plugin(RootProjectNiagaraPlugin::class.java) }
        project.apply {
            plugin(BasePlugin::class.java)
        }

        // The task collection is live, so Dist tasks registered later are still included in dist's
        // dependencies.
        val distTasks = project.tasks.withType(Dist::class.java)
        project.tasks.register("dist") { dependsOn(distTasks) }

        project.tasks.withType(Dist::class.java).configureEach {
            // These override the archiveBaseName convention set in Dist's init, while the
            // destination is only a convention a build script can replace.
            archiveVersion.set(
                distManifest.version
            )
            archiveBaseName.set(
                distManifest.name
            )

            destinationDirectory.convention(
                project.layout.buildDirectory.dir("distributions")
            )
        }

        // Copies each dist archive into the sw folder under the Niagara home, as <version>/<name>.dist.
        project.tasks.register("copyToSw", Copy::class.java) {
            into(project.niagaraEnvironment.niagaraHome.dir("sw"))
            // The task names are read when copyToSw is configured, so Dist tasks registered after
            // that point are not copied.
            distTasks.names.forEach { name -> DistRenameAction(project.tasks.named(name, Dist::class.java)).execute(this) }
        }
    }
}
