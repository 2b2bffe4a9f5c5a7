package com.tridium.gradle.plugins.node

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.tridium.gradle.plugins.grunt.util.PackageJson
import com.tridium.gradle.plugins.niagara.extension.NiagaraEnvironment
import java.io.File
import org.gradle.api.Project

/**
 * Path to the node_modules folder under the Niagara dev home; Linux puts global modules under
 * "lib", other platforms directly under "node".
 */
val NiagaraEnvironment.globalNodeModulesDirectory: String
    get() {
        val sep = File.separator
        val devHome = niagaraDevHome.get().asFile.absolutePath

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
            // The reader is closed by use even if parsing throws.
            val packageJson: PackageJson = packageJsonFile.reader().use {
                GsonBuilder().create().fromJson(it, object : TypeToken<PackageJson>() {}.type)
            }
            // A package.json without a "name" field fails here rather than yielding an empty
            // project name.
            return packageJson.name ?: throw IllegalArgumentException("Could not determine JSON package name")
        } else {
            throw IllegalArgumentException("No package.json file found in project")
        }
    }
