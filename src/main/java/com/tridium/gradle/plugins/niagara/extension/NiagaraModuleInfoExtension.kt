/*
 * Finds niagara-module.xml files beside the subprojects, parses each into a named, read-only
 * wrapper held in a container, and checks that every module part those files list has a matching
 * subproject. The calls must run in order. findModuleInfo fills niagaraModuleInfoFiles, and
 * loadModuleInfo reads that collection to fill niagaraModuleInfo. dumpModuleInfo and
 * validateAgainstModuleInfo read only the container, so they see nothing until loading has run.
 */
package com.tridium.gradle.plugins.niagara.extension

import com.tridium.gradle.plugins.templates.util.NiagaraModuleInfo
import java.io.File
import javax.baja.xml.XParser
import javax.inject.Inject
import org.gradle.api.InvalidUserDataException
import org.gradle.api.NamedDomainObjectContainer
import org.gradle.api.Project
import org.gradle.api.file.ConfigurableFileCollection
import org.gradle.api.model.ObjectFactory
import org.gradle.api.tasks.InputFiles
import org.gradle.api.tasks.Nested
import org.gradle.kotlin.dsl.newInstance

abstract class NiagaraModuleInfoExtension @Inject constructor(private val objectFactory: ObjectFactory) {

    @get:InputFiles
    val niagaraModuleInfoFiles: ConfigurableFileCollection = objectFactory.fileCollection()

    @get:Nested
    abstract val niagaraModuleInfo: NamedDomainObjectContainer<NiagaraModuleInfoWrapper>

    fun findModuleInfo(rootProject: Project) {
        // A module info file may sit in the subproject directory or in its parent
        val files = rootProject.subprojects.map {
            // Sibling subprojects share a parent directory, so its file comes up once per sibling;
            // distinct keeps a single copy of it.
            listOf(
                File(it.projectDir, "niagara-module.xml"),
                File(it.projectDir.parentFile, "niagara-module.xml")
            )
        }.flatten().distinct().filter { it.exists() }

        niagaraModuleInfoFiles.from(files)
    }

    fun loadModuleInfo() {
        // Entries missing from disk are skipped instead of failing the parse.
        val files = niagaraModuleInfoFiles.filter { it.exists() }
        if (files.isEmpty()) {
            return
        }

        files.forEach { file ->
            if (file.name != "niagara-module.xml") {
                throw InvalidUserDataException("${file.absolutePath}: Niagara module info files must be named 'niagara-module.xml'")
            }

            val nmi = NiagaraModuleInfo.fromElement(XParser.make(file).parse())
            val wrapper = objectFactory.newInstance<NiagaraModuleInfoWrapper>(nmi)
            wrapper.niagaraModuleXml.apply {
                set(file)
                // Locking the path stops later configuration from pointing the wrapper at a
                // different file.
                finalizeValue()
            }

            // add returns false when a wrapper with the same name, which is the module name, is
            // already present. Two xml files declaring one module therefore fail, and the error
            // names both paths.
            if (!niagaraModuleInfo.add(wrapper)) {
                val existingNmi = niagaraModuleInfo.getByName(wrapper.name)
                throw InvalidUserDataException("Cannot add module info for ${nmi.moduleName} from ${file.absolutePath} as it has already been provided by ${existingNmi.niagaraModuleXml.get().asFile.absolutePath}")
            }
        }
    }

    fun dumpModuleInfo() {
        niagaraModuleInfo.forEach {
            println("${it.name} (${it.moduleName.get()}): ${it.preferredSymbol.get()}, ${it.runtimeProfiles.get().joinToString(",")}")
        }
    }

    fun validateAgainstModuleInfo(rootProject: Project) {
        // Only the last path segment is compared, so ":drivers:foo-rt" becomes "foo-rt" and
        // matches at any nesting depth.
        val projects = rootProject.subprojects.map { it.path.split(':').last() }

        // toSet reports each missing name once, even when several module files list it.
        val missingProjects = niagaraModuleInfo
            .flatMap { it.modulePartNames.get() }
            .filterNot { projects.contains(it) }
            .toSet()

        if (missingProjects.isNotEmpty()) {
            throw InvalidUserDataException("The following subprojects should be declared, but are missing: ${missingProjects.joinToString(", ")}")
        }
    }

}
