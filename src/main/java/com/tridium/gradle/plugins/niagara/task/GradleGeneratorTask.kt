package com.tridium.gradle.plugins.niagara.task

import com.tridium.gradle.plugins.templates.VelocityGenerator
import com.tridium.gradle.plugins.vendor.VendorProviderExtension
import javax.inject.Inject
import org.gradle.api.DefaultTask
import org.gradle.api.file.ProjectLayout
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.options.Option
import org.gradle.work.DisableCachingByDefault

/**
 * Base of the tasks that generate Gradle projects from the Velocity templates.
 */
@DisableCachingByDefault(because = "abstract super-class, not intended to be used directly")
abstract class GradleGeneratorTask : DefaultTask() {
  init {
    // The vendor plugin's default group, else the root project's group; with neither, --vendor
    // must be given (an empty vendor made packages such as "com..kiln").
    vendor.convention(
      project.rootProject.extensions.findByType(VendorProviderExtension::class.java)?.defaultGroup
        ?: project.provider { project.rootProject.group.toString().ifEmpty { null } }
    )
  }

  @get:Input
  @get:Option(option = "vendor", description = "The vendor of the generated project")
  abstract val vendor: Property<String>

  @get:Inject
  protected abstract val layout: ProjectLayout

  /** Hands the generator the values every template reads. */
  protected fun createGradleGenerator(velocityGenerator: VelocityGenerator): VelocityGenerator =
    velocityGenerator.also {
      // get() fails here when no vendor was given or found.
      it.put("vendor", vendor.get())
      // Always the root project's name, even when run from a subproject.
      it.put("projectName", project.rootProject.name)
    }
}
