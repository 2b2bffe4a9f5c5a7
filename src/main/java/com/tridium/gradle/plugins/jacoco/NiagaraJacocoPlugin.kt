package com.tridium.gradle.plugins.jacoco

import com.tridium.gradle.plugins.niagara.task.RunNiagaraTestTask
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.tasks.SourceSet
import org.gradle.api.tasks.SourceSetContainer
import org.gradle.kotlin.dsl.get
import org.gradle.kotlin.dsl.named
import org.gradle.kotlin.dsl.plugin
import org.gradle.kotlin.dsl.the
import org.gradle.kotlin.dsl.withType
import org.gradle.testing.jacoco.plugins.JacocoPlugin
import org.gradle.testing.jacoco.tasks.JacocoReport

class NiagaraJacocoPlugin : Plugin<Project> {

    //region Plugin Implementation

    override fun apply(project: Project) {
        // Applying JacocoPlugin first makes JacocoReport and the jacoco extension available to the
        // configuration below.
        project.apply { plugin<JacocoPlugin>() }

        project.tasks.withType<JacocoReport>().configureEach {
            // XML output is forced on for every JacocoReport task, including ones registered
            // later, since configureEach is lazy.
            reports.xml.required.set(true)
        }

        project.tasks.withType<RunNiagaraTestTask>().configureEach {
            configureJacoco()
        }

        project.pluginManager.withPlugin("com.tridium.niagara-module") {
            val sourceSets = project.the<SourceSetContainer>()
            val jacocoNiagaraTestReport = registerJacocoReportTaskFor(
                project,
                project.tasks.named<RunNiagaraTestTask>("niagaraTest")
            ) {
                // Coverage is reported against the main source set only, so classes from test
                // sources never appear in the report.
                sourceSets(sourceSets[SourceSet.MAIN_SOURCE_SET_NAME])
            }
            // Bundles the report produced by the "niagaraTest" report task; it is registered only
            // when the Niagara module plugin is applied, because "niagaraTest" and the source sets
            // exist only then.
            registerZipJacocoTaskFor(project, jacocoNiagaraTestReport)
        }
    }

    //endregion
}
