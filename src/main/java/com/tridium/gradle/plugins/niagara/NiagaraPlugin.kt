/*
 * Sets up a Niagara project. It applies the root-project plugin, defaults the environment of
 * environment-aware tasks, creates the niagaraProject extension with the legacy layout, and
 * registers an info task.
 */
package com.tridium.gradle.plugins.niagara

import com.tridium.gradle.plugins.niagara.extension.NiagaraProjectExtension
import com.tridium.gradle.plugins.niagara.extension.niagaraEnvironment
import com.tridium.gradle.plugins.task.NiagaraEnvironmentAwareExecInfo
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.kotlin.dsl.create
import org.gradle.kotlin.dsl.register

/**
 * Applied to Niagara projects; also applies [RootProjectNiagaraPlugin] to the root project.
 */
class NiagaraPlugin : Plugin<Project> {

    override fun apply(project: Project) {

        val rootProject = project.rootProject
        // apply root project plugin
        rootProject.pluginManager.apply(RootProjectNiagaraPlugin::class.java)

        project.tasks.withType(NiagaraEnvironmentAwareTask::class.java).configureEach {
            // A convention only supplies a default, so a value set on the task itself still wins.
            niagaraEnvironment.convention(project.niagaraEnvironment)
        }
        project.extensions.create<NiagaraProjectExtension>(NIAGARA_PROJECT_EXTENSION).apply {
            // This uses set rather than convention, so a build script can replace the layout after
            // the plugin is applied.
            niagaraProjectLayout.set(NiagaraProjectLayout.NIAGARA_LEGACY)
        }
        project.tasks.register<NiagaraEnvironmentAwareExecInfo>("niagaraExecTaskInfo")

    }

    companion object {
        const val NIAGARA_PROJECT_EXTENSION = "niagaraProject"
    }
}
