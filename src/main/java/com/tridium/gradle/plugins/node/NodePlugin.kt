package com.tridium.gradle.plugins.node

import com.tridium.gradle.plugins.niagara.NiagaraPlugin
import com.tridium.gradle.plugins.niagara.RootProjectNiagaraPlugin
import com.tridium.gradle.plugins.node.task.YarnInstall
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.tasks.Delete

class NodePlugin : Plugin<Project> {
    override fun apply(project: Project) {
        // The root plugins register the global checks, such as the yarn check the local install
        // depends on.
        project.rootProject.apply {
            plugin(RootProjectNiagaraPlugin::class.java)
            plugin(RootProjectNodePlugin::class.java)
        }

        project.apply {
            plugin(NiagaraPlugin::class.java)
        }

        project.tasks.register(NPM_LOCAL_INSTALL_TASK, YarnInstall::class.java) {
            group = NODE_GROUP
            description = "Ensure npm modules are installed locally with yarn"
            commandArgs.addAll("install", "--no-emoji")
            // Fails early if yarn is not globally installed rather than partway through the
            // install.
            dependsOn(project.rootProject.tasks.named(GlobalNodeModules.YARN.checkInstalledTaskName))
        }

        project.tasks.register(CLEAN_LEGACY_JS_TASK, Delete::class.java) {
            val src = project.fileTree("src")
                .include("**/*.built.js", "**/*.built.min.js")
            val srcTest = project.fileTree("srcTest")
                .include("**/*.built.js", "**/*.built.min.js")
            delete(src, srcTest)
        }

        project.tasks.register(CLEAN_NODE_MODULES_TASK, Delete::class.java) {
            delete(project.file("node_modules"))
            // Keeps deletion inside node_modules, since linked packages may point at directories
            // elsewhere.
            followSymlinks = false
        }

    }

    companion object {
        const val NPM_LOCAL_INSTALL_TASK = "npmLocalInstall"
        const val CLEAN_LEGACY_JS_TASK = "cleanLegacyJs"
        const val CLEAN_NODE_MODULES_TASK = "cleanNodeModules"
        const val NODE_GROUP = "node"
    }
}
