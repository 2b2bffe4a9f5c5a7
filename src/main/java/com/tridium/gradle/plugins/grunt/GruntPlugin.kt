/*
 * Registers a Grunt build task and two Grunt test tasks on a project, first applying the Node
 * plugin. The test tasks share one setup and differ only in report directory. All three tasks
 * start disabled. Only when the niagara-module plugin is applied does a callback enable them and
 * make jar and moduleTestJar depend on the build. The build waits for a root-project grunt CLI
 * check and the local npm install. Both test tasks depend on the build and use the nre service.
 */
package com.tridium.gradle.plugins.grunt

import com.tridium.gradle.plugins.grunt.task.GruntBuildTask
import com.tridium.gradle.plugins.grunt.task.GruntCiTask
import com.tridium.gradle.plugins.niagara.niagaraServices
import com.tridium.gradle.plugins.node.GlobalNodeModules
import com.tridium.gradle.plugins.node.NodePlugin
import com.tridium.gradle.plugins.node.globalNodeModulesDirectory
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.file.Directory
import org.gradle.api.provider.Provider
import org.gradle.api.tasks.bundling.Jar
import org.gradle.kotlin.dsl.named
import org.gradle.kotlin.dsl.register

/**
 * Integrates with grunt tasks defined in Gruntfile.js, registering the
 * [GruntBuildTask] and [GruntCiTask] tasks.
 */

class GruntPlugin : Plugin<Project> {
    override fun apply(project: Project) = with(project) {
        // The build task below looks up npmLocalInstall by name, so the Node plugin is applied
        // before any task is registered.
        apply { plugin (NodePlugin::class.java) }

        // Read once at configuration time; when the variable is unset it falls back to INFO, and
        // both test tasks get the same value.
        val stationLogLevel = System.getenv("NODE_TEST_STATION_LOG_LEVEL") ?: "INFO"

        val gruntBuild = tasks.register<GruntBuildTask>(GRUNT_BUILD_TASK) {
            group = GRUNT_GROUP
            description = "Grunt build for ${project.name}"
            isEnabled = false // disabled until the niagara-module plugin enables it
            dependsOn(
                rootProject.tasks.named(GlobalNodeModules.GRUNT_CLI.checkInstalledTaskName),
                tasks.named("npmLocalInstall")
            )
            src.from(
                "Gruntfile.js",
                "package.json",
                fileTree("src/rc"),
                fileTree("srcTest/rc")
            )
        }
        val gruntCi = tasks.register<GruntCiTask>(GRUNT_CI_TASK) {
            dependsOn(gruntBuild)
            usesService(niagaraServices.nre)
            configureTask(project.layout.buildDirectory.dir("reports/test-results/grunt"), stationLogLevel)
        }
        val gruntIntegration = tasks.register<GruntCiTask>(GRUNT_INTEGRATION_TASK) {
            dependsOn(gruntBuild)
            usesService(niagaraServices.nre)
            configureTask(project.layout.buildDirectory.dir("reports/test-results/grunt-integration"), stationLogLevel)
        }

        // withPlugin runs this action at once if the plugin is already applied, otherwise when it
        // gets applied later, so plugin order does not matter.
        pluginManager.withPlugin("com.tridium.niagara-module") {
            gruntBuild.configure {
                isEnabled = true
                // Depending on the runtime classpath makes the build wait for whatever tasks
                // produce those files.
                dependsOn(configurations.getByName("runtimeClasspath"))
            }

            tasks.named<Jar>("jar") {
                dependsOn(gruntBuild)
                // The path is resolved against the project directory; moduleTestJar likewise takes
                // build/srcTest.
                from("build/src")
            }
            val moduleTestJar = tasks.named<Jar>("moduleTestJar") {
                dependsOn(gruntBuild)
                from("build/srcTest")
            }
            gruntCi.configure {
                dependsOn(moduleTestJar)
                isEnabled = true
            }
            gruntIntegration.configure {
                dependsOn(moduleTestJar)
                isEnabled = true
            }
        }
    }

    /**
     * For a project foo and task gruntCi, the report file is
     * build/reports/test-results/grunt/foo-grunt.xml and coverage goes to build/coverage/gruntCi.
     */
    private fun GruntCiTask.configureTask(
        reportDir: Provider<Directory>, stationLogLevel: String
    ) {
        val projectName = project.name
        group = GRUNT_GROUP
        description = "Run grunt ci for $projectName"
        isEnabled = false // disabled until the niagara-module plugin enables it
        gruntReportFile.set(reportDir.map { it.file("$projectName-grunt.xml") })
        options {
            stationHttpPort.set(DEFAULT_STATION_HTTP_PORT)
            stationHttpsPort.set(DEFAULT_STATION_HTTPS_PORT)
            stationFoxPort.set(DEFAULT_STATION_FOX_PORT)
            this.stationLogLevel.set(stationLogLevel)
            overrideStationPorts.set(true)
            chromeFlags.set(listOf("--no-sandbox"))
            jshintReportDir.set(reportDir)
            jUnitReportDir.set(reportDir)
            coverageReportsDir.set(
                this@configureTask.project.layout.buildDirectory.dir("coverage/${this@configureTask.name}")
            )
        }
        // A non-zero exit from grunt does not fail the task; results are left to the report files.
        isIgnoreExitValue = true
        environment(
            "NODE_PATH", niagaraEnvironment.get().globalNodeModulesDirectory
        )
    }

    companion object {
        const val GRUNT_BUILD_TASK = "gruntBuild"
        const val GRUNT_CI_TASK = "gruntCi"
        const val GRUNT_INTEGRATION_TASK = "gruntIntegration"
        const val GRUNT_GROUP = "grunt"

        private const val DEFAULT_STATION_HTTP_PORT = 9088
        private const val DEFAULT_STATION_HTTPS_PORT = 9089
        private const val DEFAULT_STATION_FOX_PORT = 9911
    }
}
