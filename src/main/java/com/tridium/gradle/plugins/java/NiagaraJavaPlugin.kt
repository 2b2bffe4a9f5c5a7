/*
 * Attaches three compiler-argument providers to every JavaCompile task once the java plugin is
 * present. Each is created as a task extension (compact3, limitModules, apt) so build scripts can
 * configure it. Each is also added to the task's compilerArgumentProviders, so its arguments are
 * computed when the task runs. The first two default to the task's own compiler, so they can
 * choose arguments by its language version.
 */
package com.tridium.gradle.plugins.java

import com.tridium.gradle.plugins.java.util.AnnotationProcessorArgumentProvider
import com.tridium.gradle.plugins.java.util.Compact3ArgumentProvider
import com.tridium.gradle.plugins.java.util.LimitModulesArgumentProvider
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.tasks.compile.JavaCompile

/** A java plugin to add Niagara-specific functionality to the base Java plugin. */
class NiagaraJavaPlugin : Plugin<Project> {

  override fun apply(project: Project) {

    // The block runs once java is applied, whether that happens before or after this plugin.
    project.pluginManager.withPlugin("java") {
      project.tasks.withType(JavaCompile::class.java).configureEach {
        val javaCompile = this
        val compact3CompilerArgProvider =
          javaCompile.extensions.create("compact3", Compact3ArgumentProvider::class.java, project.objects)
        // A convention rather than a set value, so a compiler set in a build script takes
        // precedence.
        compact3CompilerArgProvider.javaCompiler.convention(javaCompile.javaCompiler)
        javaCompile.options.compilerArgumentProviders.add(compact3CompilerArgProvider)

        val limitModulesCompilerArgProvider =
          javaCompile.extensions.create("limitModules", LimitModulesArgumentProvider::class.java, project.objects)
        limitModulesCompilerArgProvider.javaCompiler.convention(javaCompile.javaCompiler)
        javaCompile.options.compilerArgumentProviders.add(limitModulesCompilerArgProvider)

        val apt =
          javaCompile.extensions.create(
            "apt",
            AnnotationProcessorArgumentProvider::class.java,
            project.objects
          )
        javaCompile.options.compilerArgumentProviders.add(apt)
      }
    }


  }
}
