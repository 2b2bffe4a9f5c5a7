/*
 * Plugin for projects that build JavaScript with Node. It applies the Niagara and Node root
 * plugins to the root project and the Niagara plugin to the project itself. It then registers a
 * yarn install task and two Delete tasks for cleanup. The extensions below work out where global
 * node modules are installed and read the package name from package.json.
 */
package com.tridium.gradle.plugins.node

import com.tridium.gradle.plugins.niagara.NiagaraPlugin
import com.tridium.gradle.plugins.niagara.RootProjectNiagaraPlugin
import com.tridium.gradle.plugins.node.task.YarnInstall
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.tasks.Delete
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.tridium.gradle.plugins.grunt.util.PackageJson
import com.tridium.gradle.plugins.niagara.extension.NiagaraEnvironment
import java.io.File

class NodePlugin : Plugin<Project> {
    override fun apply(project: Project) {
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
            // named() resolves a root-project task by name, so the root plugins applied above must
            // have registered the yarn check task.
            dependsOn(project.rootProject.tasks.named(GlobalNodeModules.YARN.checkInstalledTaskName))
        }

        project.tasks.register(CLEAN_LEGACY_JS_TASK, Delete::class.java) {
            // Removes generated *.built.js and *.built.min.js files from both src and srcTest.
            val src = project.fileTree("src")
                .include("**/*.built.js", "**/*.built.min.js")
            val srcTest = project.fileTree("srcTest")
                .include("**/*.built.js", "**/*.built.min.js")
            delete(src, srcTest)
        }

        project.tasks.register(CLEAN_NODE_MODULES_TASK, Delete::class.java) {
            delete(project.file("node_modules"))
            // Not following symlinks means linked packages lose only their links, not the files
            // they point to.
            isFollowSymlinks = false
        }

    }

    companion object {
        const val NPM_LOCAL_INSTALL_TASK = "npmLocalInstall"
        const val CLEAN_LEGACY_JS_TASK = "cleanLegacyJs"
        const val CLEAN_NODE_MODULES_TASK = "cleanNodeModules"
        const val NODE_GROUP = "node"
    }
}

val NiagaraEnvironment.globalNodeModulesDirectory: String
    get() {
        val sep = File.separator
        val devHome = niagaraDevHome.get().asFile.absolutePath

        // With a dev home of /opt/dev, Linux gives /opt/dev/node/lib/node_modules and other
        // platforms give /opt/dev/node/node_modules.
        return if (platform.isLinux) {
            listOf(devHome, "node", "lib", "node_modules").joinToString(sep)
        } else {
            listOf(devHome, "node", "node_modules").joinToString(sep)
        }
    }

/* Get the name of the JavaScript module in the directory */
val Project.javascriptProjectName: String
    get() {
        val packageJsonFile = project.file("package.json")
        if (packageJsonFile.exists()) {
            val packageJson: PackageJson = packageJsonFile.reader().use {
                GsonBuilder().create().fromJson(it, object : TypeToken<PackageJson>() {}.type)
            }
            // A package.json without a name field fails here, just as a missing package.json fails
            // below.
            return packageJson.name ?: throw IllegalArgumentException("Could not determine JSON package name")
        } else {
            throw IllegalArgumentException("No package.json file found in project")
        }
    }
