/*
 * Lists npm packages that must be installed globally, and derives each package's install and check
 * task names from its package name.
 */
package com.tridium.gradle.plugins.node

import com.tridium.extensions.camelCase

@Suppress("EnumEntryName")
enum class GlobalNodeModules(packageName: String) {
    YARN("yarn"),
    GRUNT_CLI("grunt-cli"),
    PUPPETEER("puppeteer"),

    ;

    val packageName =  packageName
    val installTaskName: String = this.packageName.camelCase(suffix = "GlobalInstall")
    val checkInstalledTaskName: String = this.packageName.camelCase("check", "GloballyInstalled")
}
