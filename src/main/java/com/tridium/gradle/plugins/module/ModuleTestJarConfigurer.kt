/*
 * Configures the module test jar task. The task runs only when the given spec allows it. Signing
 * is set up through the same ModuleSigningConfigurationAction used for the main jar, and the jar
 * installs under a Test-suffixed name. The jar holds the test module XML and the
 * testUberjarClasspath contents.
 */
package com.tridium.gradle.plugins.module

import com.tridium.gradle.plugins.module.util.UberjarCopySpec
import com.tridium.gradle.plugins.niagara.extension.NiagaraEnvironment
import com.tridium.gradle.plugins.task.SigningAwareArchiveTaskExtension

import org.gradle.api.Project
import org.gradle.api.file.DuplicatesStrategy
import org.gradle.api.plugins.ExtensionAware
import org.gradle.api.tasks.TaskProvider
import org.gradle.api.tasks.bundling.Jar
import org.gradle.kotlin.dsl.get
import org.gradle.kotlin.dsl.getByType

internal class ModuleTestJarConfigurer(
    val plugin: NiagaraModulePlugin,
    val project: Project,
    val moduleTestJarOnlyIfSpec: ProviderWrappingSpec,
    val niagaraEnvironment: NiagaraEnvironment,
    val writeTestModuleXml: TaskProvider<*>
) : Function1<Jar, Unit> {
    override fun invoke(jarTask: Jar) {
        // Skip the task when our source set is empty:
        jarTask.onlyIf(moduleTestJarOnlyIfSpec)

        val x509KeyStore = (jarTask as ExtensionAware).extensions.getByType<SigningAwareArchiveTaskExtension>()
        ModuleSigningConfigurationAction(niagaraEnvironment).execute(x509KeyStore);

        // The name stays lazy through zip, so later changes to the base name or extension still
        // apply; foo and jar give fooTest.jar.
        x509KeyStore.installName.set(jarTask.archiveBaseName.zip(jarTask.archiveExtension, ModuleTestInstallNameFormatter))

        jarTask.metaInf(ModuleTestMetaInfAction(writeTestModuleXml))

        // When uberjar inputs share a path, later copies are dropped instead of failing the build.
        jarTask.duplicatesStrategy = DuplicatesStrategy.EXCLUDE

        jarTask.from(UberjarCopySpec(plugin.archiveOperations, project.configurations["testUberjarClasspath"]))
    }
}
