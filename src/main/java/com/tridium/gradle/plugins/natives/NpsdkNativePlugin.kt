/*
 * Applies NiagaraNativePlugin, then gives its extension fixed defaults: devkit paths under the
 * root project directory and a linux_npsdk platform built with Gcc.
 */
package com.tridium.gradle.plugins.natives

import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.kotlin.dsl.configure
import org.gradle.kotlin.dsl.invoke
import org.gradle.kotlin.dsl.plugin

/**
 * Sets some opinionated defaults on the NiagaraNativePlugin.
 */
public class NpsdkNativePlugin : Plugin<Project> {
  override fun apply(project: Project): Unit = project.run {
    // Applied first so that configure can find the NiagaraNativeExtension registered on this
    // project.
    apply { plugin<NiagaraNativePlugin>() }
    configure<NiagaraNativeExtension> {
      devkitPath.set(rootProject.layout.projectDirectory.dir("gradle"))
      localDevkitPath.set(rootProject.layout.projectDirectory.dir("local"))
      platforms {
        create("linux_npsdk") {
          compiler = CompilerFamily.Gcc
        }
      }
    }
  }
}
