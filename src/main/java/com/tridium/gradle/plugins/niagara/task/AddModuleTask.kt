package com.tridium.gradle.plugins.niagara.task

import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.options.Option
import org.gradle.work.DisableCachingByDefault

/**
 * Generates a new module subproject with the given name and parameters.
 *
 * Note that this class is marked as abstract so that simple shared properties can be shared with serveral task types.
 * It is not ment to be use directly.
 */
@DisableCachingByDefault(because = "abstract super-class, not intended to be used directly")
abstract class AddModuleTask : GradleGeneratorTask() {
  init {
    // For vendor "acme" and module "foo" this defaults to "com.acme.foo".
    basePackage.convention(vendor.zip(moduleName) { v, m -> "com.$v.$m" })
    // The preferred symbol and description both fall back to the module name when not given.
    preferredSymbol.convention(moduleName)
    moduleDescription.convention(moduleName)

    // An empty root is the default module location.
    moduleRoot.convention("")
  }

  @get:Input
  @get:Option(option = "module-name", description = "The name of the new module")
  abstract val moduleName: Property<String>

  @get:Input
  @get:Option(option = "preferred-symbol", description = "The preferred symbol of the module")
  abstract val preferredSymbol: Property<String>

  @get:Input
  @get:Option(option = "description", description = "A short description of the module")
  abstract val moduleDescription: Property<String>

  @get:Input
  @get:Option(option = "module-root", description = "The root directory to put the module in")
  abstract val moduleRoot: Property<String>

  @get:Input
  @get:Option(
    option = "base-package",
    description = "The base package to use for generated classes",
  )
  abstract val basePackage: Property<String>
}
