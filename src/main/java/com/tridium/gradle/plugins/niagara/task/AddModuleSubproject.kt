/*
 * Gradle task that generates a plain Niagara module subproject from the module inputs plus a list
 * of runtime profiles. When the root project has a NiagaraModuleInfoExtension, construction wires
 * conventions so that an existing module entry with the same name supplies the preferred symbol
 * and module root. At execution, generate builds a VelocityGenerator rooted at the project
 * directory, wraps it in a Gradle generator and hands the resolved inputs to a
 * NiagaraModuleGenerator.
 */
package com.tridium.gradle.plugins.niagara.task

import com.tridium.gradle.plugins.niagara.extension.NiagaraModuleInfoExtension
import com.tridium.gradle.plugins.niagara.extension.NiagaraModuleInfoWrapper
import com.tridium.gradle.plugins.templates.ModuleRuntimeProfile
import com.tridium.gradle.plugins.templates.NiagaraModuleGenerator
import com.tridium.gradle.plugins.templates.VelocityGenerator
import javax.inject.Inject
import kotlin.io.relativeToOrNull
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Nested
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.TaskAction
import org.gradle.api.tasks.options.Option
import org.gradle.work.DisableCachingByDefault

@DisableCachingByDefault(because = "doesn't make sense to cache")
abstract class AddModuleSubproject @Inject constructor() : AddModuleTask() {
  init {
    project.rootProject.extensions.findByType(NiagaraModuleInfoExtension::class.java)?.let { moduleInfoExt ->
      niagaraModuleInfo.convention(moduleName.map {
        // findByName can return null; forceNull lets that null through the map lambda, which
        // leaves the provider without a value, so the orElse fallbacks below apply.
        moduleInfoExt.niagaraModuleInfo.findByName(it).forceNull()
      })
      // With no matching module entry, the symbol falls back to the module name.
      preferredSymbol.convention(niagaraModuleInfo.flatMap { it.preferredSymbol }.orElse(moduleName))
      // Example: an XML file at <project dir>/a/b/c/x.xml climbs to a/b and yields "a/b"; a module
      // outside the project gives null from relativeToOrNull, so the root becomes "".
      moduleRoot.convention(niagaraModuleInfo.map {
        it.niagaraModuleXml.get().asFile
          .parentFile // module rsrc directory
          .parentFile // module directory
          .relativeToOrNull(layout.projectDirectory.asFile)
          ?.path.forceNull()
      }.orElse(""))
    }
  }

  @get:Input
  @get:Option(option = "runtime-profiles", description = "The runtime profiles to create")
  abstract val runtimeProfiles: Property<String>

  @get:Nested
  @get:Optional
  abstract val niagaraModuleInfo: Property<NiagaraModuleInfoWrapper>

  @TaskAction
  fun generate() {
    val layout = layout
    val velocityGen = VelocityGenerator(layout.projectDirectory.asFile)
    val gradleGen = createGradleGenerator(velocityGen)
    // Each token must match a ModuleRuntimeProfile name as written; empty tokens are not filtered
    // out here.
    val runtimeProfileSet =
      runtimeProfiles.get().split(",").map { ModuleRuntimeProfile.valueOf(it) }
    val niagaraGen = NiagaraModuleGenerator.make(gradleGen, moduleName.get(), moduleRoot.get())
    niagaraGen.description = moduleDescription.get()
    niagaraGen.preferredSymbol = preferredSymbol.get()
    niagaraGen.runtimeProfiles = runtimeProfileSet
    niagaraGen.generate()
  }
}

// Unchecked cast that hides the nullability of the value from the provider's type
@Suppress("UNCHECKED_CAST")
fun <T> T?.forceNull(): T = this as T
