/*
 * Gradle plugin that, once the niagara-module plugin is applied, adds a niagaraAnnotationProcessor
 * configuration feeding both annotationProcessor and moduleTestAnnotationProcessor. It also passes
 * the module root and test source roots as annotation processor arguments to every JavaCompile
 * task.
 */
package com.tridium.gradle.plugins.module

import com.tridium.gradle.plugins.java.util.AnnotationProcessorArgumentProvider
import com.tridium.gradle.plugins.niagara.NiagaraProjectLayout
import com.tridium.gradle.plugins.niagara.extension.NiagaraProjectExtension
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.tasks.compile.JavaCompile
import org.gradle.kotlin.dsl.configure
import org.gradle.kotlin.dsl.creating
import org.gradle.kotlin.dsl.getValue
import org.gradle.kotlin.dsl.invoke
import org.gradle.kotlin.dsl.the
import org.gradle.kotlin.dsl.withType

class NiagaraAnnotationProcessorsPlugin : Plugin<Project> {
    override fun apply(project: Project) {
        // withPlugin runs this block when that plugin is applied, or at once if it already is, so
        // the configurations named below must exist by then.
        project.pluginManager.withPlugin("com.tridium.niagara-module") {
            project.configurations {
                val niagaraAnnotationProcessor by creating {
                    // The Tridium:nre dependency is used only when nothing is declared on this
                    // configuration explicitly.
                    defaultDependencies {
                        add(project.dependencies.create("Tridium:nre"))
                    }
                }
                named("annotationProcessor") {
                    extendsFrom(niagaraAnnotationProcessor)
                }
                named("moduleTestAnnotationProcessor") {
                    extendsFrom(niagaraAnnotationProcessor)
                }
            }

            project.tasks.withType<JavaCompile>().configureEach {
                configure<AnnotationProcessorArgumentProvider> {
                    args.put("niagara.module.root", project.layout.projectDirectory.asFile.absolutePath)
                    // The provider defers reading the extension until the argument is resolved, so
                    // a layout set later in the build script is still seen.
                    args.put("niagara.test.roots", project.provider {
                        val extension = project.the<NiagaraProjectExtension>()
                        when (extension.niagaraProjectLayout.get()) {
                            NiagaraProjectLayout.NIAGARA_LEGACY -> {
                                "srcTest=java"
                            }
                            NiagaraProjectLayout.NIAGARA_MAVEN,
                            NiagaraProjectLayout.MAVEN -> {
                                "src/moduleTest/java=java"
                            }
                        }
                    })
                }
            }
        }
    }
}
