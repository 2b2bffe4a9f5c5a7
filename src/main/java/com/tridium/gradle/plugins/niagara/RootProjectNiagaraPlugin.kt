/*
 * Sets up a multi-project build from its root project, and fails on any other project. It creates
 * the build-configuration, system-environment and Niagara-environment extensions, then a shared
 * "nre" service and a "niagaraServices" extension that holds that service's provider. It also
 * loads and checks module info and registers the diagnostic and generator tasks. Order matters,
 * because the environment extension takes the build configuration, and the service parameters take
 * the environment's niagaraHome.
 */
package com.tridium.gradle.plugins.niagara

import com.tridium.gradle.plugins.environment.DefaultSystemEnvironment
import com.tridium.gradle.plugins.environment.ISystemEnvironment
import com.tridium.gradle.plugins.niagara.extension.NiagaraBuildConfiguration
import com.tridium.gradle.plugins.niagara.extension.NiagaraEnvironment
import com.tridium.gradle.plugins.niagara.extension.NiagaraModuleInfoExtension
import com.tridium.gradle.plugins.niagara.service.NreService
import com.tridium.gradle.plugins.niagara.task.AddModuleSubproject
import com.tridium.gradle.plugins.niagara.task.AddNDriverSubproject
import com.tridium.gradle.plugins.niagara.task.AddVideoDriverSubproject
import com.tridium.gradle.plugins.niagara.task.GenerateGradleProject
import com.tridium.gradle.plugins.niagara.task.WriteNiagaraModuleXml
import com.tridium.gradle.plugins.niagara.util.NiagaraPlatform

import org.gradle.api.Plugin
import org.gradle.api.Project

class RootProjectNiagaraPlugin : Plugin<Project> {

    override fun apply(project: Project) {
        // Comparing against rootProject keeps every extension and the shared service registration
        // to one per build.
        if (project != project.rootProject) throw IllegalStateException("This plugin must only be applied to the root project of a multi-project build")

        val niagaraBuildConfiguration = project.extensions.create("niagaraBuildConfiguration", NiagaraBuildConfiguration::class.java)
        project.extensions.create(ISystemEnvironment::class.java, "systemEnvironment", DefaultSystemEnvironment::class.java)
        // Passes the layout, the already-created build configuration and the detected platform as
        // constructor arguments, so those are fixed when the extension is created.
        val niagaraEnvironment = project.extensions.create(
            NIAGARA_ENVIRONMENT_EXTENSION,
            NiagaraEnvironment::class.java,
            project.layout,
            niagaraBuildConfiguration,
            NiagaraPlatform.getCurrent())

        project.tasks.register("printNiagaraEnvironment") {
            doLast {
                // These get() calls run inside doLast, so providers resolve only when the task
                // executes, not during configuration.
                println("standalone:        ${niagaraEnvironment.standalone.get()}")
                println("niagara_dev_home:  ${niagaraEnvironment.niagaraDevHome.get().asFile.absolutePath}")
                println("niagara_home:      ${niagaraEnvironment.niagaraHome.get().asFile.absolutePath}")
                println("niagara_user_home: ${niagaraEnvironment.niagaraUserHome.get().asFile.absolutePath}")
            }
        }

        // registerIfAbsent returns the existing "nre" registration if one exists, in which case
        // this configure block is not applied; maxParallelUsages of 1 lets only one task use the
        // service at a time.
        val nreProvider = project.gradle.sharedServices.registerIfAbsent("nre", NreService::class.java) {
            parameters.niagaraHome.set(niagaraEnvironment.niagaraHome)
            maxParallelUsages.set(1)
        }
        project.extensions.create("niagaraServices", NiagaraServices::class.java, nreProvider)

        val niagaraModuleInfoExtension = project.extensions.create("niagaraModuleInfo", NiagaraModuleInfoExtension::class.java)
        // These three calls run eagerly in this order while the plugin is being applied.
        niagaraModuleInfoExtension.findModuleInfo(project)
        niagaraModuleInfoExtension.loadModuleInfo()
        niagaraModuleInfoExtension.validateAgainstModuleInfo(project)

        project.tasks.register("writeNiagaraModuleXml", WriteNiagaraModuleXml::class.java)
        project.tasks.register("generateGradleProject", GenerateGradleProject::class.java)
        project.tasks.register("addModule", AddModuleSubproject::class.java)
        project.tasks.register("addNDriver", AddNDriverSubproject::class.java)
        project.tasks.register("addVideoDriver", AddVideoDriverSubproject::class.java)
    }

    companion object {
        const val NIAGARA_ENVIRONMENT_EXTENSION = "niagaraEnvironment"
    }

}
