/*
 * Configures the Niagara test task so that it runs the packaged module test jar. The task uses the
 * nre build service and takes defaults for its module and groups. Reports go under the root
 * project's build directory, and the task is skipped when there is nothing to test or skipping is
 * requested.
 */
package com.tridium.gradle.plugins.module

import com.tridium.gradle.plugins.module.util.ModuleXml
import com.tridium.gradle.plugins.niagara.niagaraServices
import com.tridium.gradle.plugins.niagara.task.RunNiagaraTestTask
import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.plugins.JavaBasePlugin
import org.gradle.api.plugins.JavaPlugin
import org.gradle.api.provider.Property
import org.gradle.api.tasks.SourceSet
import org.gradle.api.tasks.TaskProvider
import org.gradle.api.tasks.bundling.AbstractArchiveTask
import org.gradle.kotlin.dsl.the

internal class NiagaraTestTaskConfigurator(
    private val registeringProject: Project,
    private val moduleTestJar: TaskProvider<*>,
    private val moduleTestSourceSet: SourceSet,
    private val skipTests: Property<*>,
) : Action<RunNiagaraTestTask> {
    override fun execute(task: RunNiagaraTestTask) {
        // Inside run, project is the task's own project. registeringProject is only used to reach
        // the root build directory, so a project "foo" reports to "reports/foo" there.
        task.run {
            dependsOn(moduleTestJar)
            usesService(project.niagaraServices.nre)
            group = JavaBasePlugin.VERIFICATION_GROUP
            description = "Run niagara unit tests"
            // These are conventions, so a build script can override the module name and the
            // default "ci" group.
            module.convention(project.the<ModuleXml>().moduleName)
            groups.convention(listOf("ci"))
            outputDirectory.set(registeringProject.rootProject.layout.buildDirectory.dir("reports/${project.name}"))
            // The tests run from the module test jar, on its runtime class path with the module's own jar.
            testJar.set(moduleTestJar.flatMap { (it as AbstractArchiveTask).archiveFile })
            classpath(project.configurations.getByName(moduleTestSourceSet.runtimeClasspathConfigurationName), moduleTestJar,
                project.tasks.named(JavaPlugin.JAR_TASK_NAME))

            // Both conditions must hold for the task to run. Any present value of skipTests skips
            // the task, even "false".
            onlyIf { !moduleTestSourceSet.allSource.isEmpty }
            onlyIf { !skipTests.isPresent }
        }
    }
}
