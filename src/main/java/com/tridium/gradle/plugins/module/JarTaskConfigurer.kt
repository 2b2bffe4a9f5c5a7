package com.tridium.gradle.plugins.module

import com.tridium.gradle.plugins.module.util.ModuleXml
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

// Configure our own jar
internal class JarTaskConfigurer(
    val plugin: NiagaraModulePlugin,
    val project: Project,
    val niagaraEnvironment: NiagaraEnvironment,
    val writeModuleXml: TaskProvider<*>,
    val manifestExtension: ModuleXml
) : Function1<Jar, Unit> {
    /**
     * Signing setup comes first so the keystore extension is populated before the install name and
     * contents are added.
     */
    override fun invoke(jar: Jar) {
        // Store signing information on the x509KeyStore extension
        val x509KeyStore = (jar as ExtensionAware).extensions.getByType<SigningAwareArchiveTaskExtension>()
        ModuleSigningConfigurationAction(niagaraEnvironment).execute(x509KeyStore)

        // Install name is derived lazily from the archive names, e.g. base "foo" and extension
        // "jar" give "foo.jar".
        x509KeyStore.installName.set(jar.archiveBaseName.zip(jar.archiveExtension) { base, extension -> "${base}.${extension}" })

        // META-INF contents come from JarMetaInfAction.
        jar.metaInf(JarMetaInfAction(writeModuleXml))

        jar.manifest(JarManifestAction(manifestExtension))

        // Exclude duplicate entries from the jar.
        jar.duplicatesStrategy = DuplicatesStrategy.EXCLUDE

        // Contents of the uberjarClasspath configuration are merged in; with EXCLUDE set above,
        // the first copy of a duplicated path wins.
        jar.from(UberjarCopySpec(plugin.archiveOperations, project.configurations["uberjarClasspath"]))

        // Chuck the ordinary module.palette into our jar.
        jar.from("module.palette")

        // Chuck module.lexicon into our jar, this time with a different name
        jar.from("module.lexicon", JarLexiconAction(project.name))
    }
}
