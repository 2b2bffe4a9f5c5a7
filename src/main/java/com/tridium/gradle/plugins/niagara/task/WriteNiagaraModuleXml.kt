/*
 * Gradle task that scans every subproject of the root project that has the niagara-module plugin
 * and writes one niagara-module.xml per module name. Subprojects that share a manifest module name
 * are merged into a single NiagaraModuleInfo, which collects the preferred symbol, the runtime
 * profiles and any part-name overrides. The modulePaths map decides which directory each module's
 * XML goes into. Writing starts only after every subproject has been merged, so each file covers
 * all parts of its module. Layout or naming mismatches are logged as warnings and never stop the
 * task.
 */
package com.tridium.gradle.plugins.niagara.task

import com.tridium.gradle.plugins.module.util.ModuleXml
import com.tridium.gradle.plugins.templates.util.NiagaraModuleInfo
import java.io.File
import javax.baja.xml.XWriter
import javax.inject.Inject
import org.gradle.api.DefaultTask
import org.gradle.api.file.ProjectLayout
import org.gradle.api.tasks.TaskAction
import org.gradle.kotlin.dsl.the
import org.gradle.work.DisableCachingByDefault

@DisableCachingByDefault(because = "doesn't make sense to cache")
abstract class WriteNiagaraModuleXml : DefaultTask() {

    @get:Inject
    protected abstract val projectLayout: ProjectLayout

    @TaskAction
    fun write() {
        val modulePaths = mutableMapOf<String, File>()
        val moduleInfo = mutableMapOf<String, NiagaraModuleInfo>()

        project.rootProject.subprojects
            .filter { it.pluginManager.hasPlugin("com.tridium.niagara-module") }
            .forEach { subproject ->
                val moduleManifest = subproject.the<ModuleXml>()
                val moduleName = moduleManifest.moduleName.get()

                // computeIfAbsent makes parts with the same module name, one per runtime profile,
                // update the same info object.
                val nmi = moduleInfo.computeIfAbsent(moduleName) {
                    NiagaraModuleInfo().apply {
                        this.moduleName = it
                    }
                }
                // For module foo, the project is expected at foo/<part>, so the parent directory
                // must be named foo.
                val modulePath = subproject.projectDir.parentFile
                if (modulePath.name != nmi.moduleName) {
                    logger.warn("${nmi.moduleName}: Module should be located in ${nmi.moduleName}, not $modulePath")
                    // A misplaced part sends the XML to its own project directory, unless a later,
                    // correctly placed part replaces this entry.
                    modulePaths[nmi.moduleName] = subproject.projectDir
                } else {
                    // If parts disagree on the path, this only warns, and the last part seen
                    // decides.
                    modulePaths[nmi.moduleName]?.let {
                        if (it != modulePath) {
                            logger.warn("${nmi.moduleName}: Inconsistent module path: ${modulePaths.getValue(nmi.moduleName)}, $modulePath}")
                        }
                    }
                    modulePaths[nmi.moduleName] = modulePath
                }

                val preferredSymbol = moduleManifest.preferredSymbol.get()
                // The first symbol seen is kept, and later symbols that differ only cause a
                // warning.
                if (nmi.preferredSymbol != null && nmi.preferredSymbol != preferredSymbol) {
                    logger.warn("${nmi.moduleName}: Inconsistent preferred symbol: $preferredSymbol, ${nmi.preferredSymbol}")
                } else {
                    nmi.preferredSymbol = preferredSymbol
                }

                val rtp = moduleManifest.runtimeProfile.get()
                nmi.addRuntimeProfiles(rtp.toModuleRuntimeProfile())

                // The expected name is the module name, a dash, then the runtime profile's string
                // form.
                val expectedName = "${nmi.moduleName}-$rtp"
                if (subproject.name != expectedName) {
                    logger.warn("${nmi.moduleName}: Incorrect project name: ${subproject.name}, $expectedName")
                    // The override records the real project name for this profile, so the XML can
                    // refer to the part as it is actually named.
                    nmi.addModulePartNameOverride(rtp.toModuleRuntimeProfile(), subproject.name)
                }
            }

        // Every key here was also added to moduleInfo in the same pass, so getValue below cannot
        // miss.
        modulePaths.forEach { (moduleName, modulePath) ->
            val niagaraModuleXml = File(modulePath, "niagara-module.xml")
            XWriter(niagaraModuleXml).use {
                // The prolog must come before the root element, and flush pushes output out before
                // use closes the writer.
                it.prolog()
                moduleInfo.getValue(moduleName).toElement().write(it)
                it.flush()
            }
        }
    }

}
