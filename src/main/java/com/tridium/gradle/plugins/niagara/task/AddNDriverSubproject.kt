/*
 * Gradle task that generates an NDriver module subproject. It adds five boolean feature switches,
 * all defaulting to false, to the shared driver and module inputs. The task action builds a
 * VelocityGenerator rooted at the project directory, wraps it in a Gradle generator, creates an
 * NDriverModuleGenerator for the module name and root, applies the shared driver settings through
 * wireProperties, then the five switches, and finally calls generate.
 */
package com.tridium.gradle.plugins.niagara.task

import com.tridium.gradle.plugins.templates.NDriverModuleGenerator
import com.tridium.gradle.plugins.templates.VelocityGenerator
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.TaskAction
import org.gradle.api.tasks.options.Option
import org.gradle.work.DisableCachingByDefault

@DisableCachingByDefault(because = "doesn't make sense to cache")
abstract class AddNDriverSubproject : AddDriverTask() {
  init {
    // The false conventions let each option be omitted; passing the flag on the command line sets
    // it true.
    usePointDeviceExtension.convention(false)
    usePointDiscovery.convention(false)
    useDeviceDiscovery.convention(false)
    useCustomDeviceManager.convention(false)
    useCustomPointManager.convention(false)
    processUnsolicited.convention(false)
  }

  @get:Input
  @get:Option(
    option = "point-device-extension",
    description = "Use a point device extension for this driver",
  )
  abstract val usePointDeviceExtension: Property<Boolean>

  @get:Input
  @get:Option(
    option = "point-discovery",
    description = "Enable point discovery for this driver",
  )
  abstract val usePointDiscovery: Property<Boolean>

  @get:Input
  @get:Option(
    option = "device-discovery",
    description = "Enable device discovery for this driver",
  )
  abstract val useDeviceDiscovery: Property<Boolean>

  @get:Input
  @get:Option(
    option = "custom-device-manager",
    description = "Use a custom device manager for this driver",
  )
  abstract val useCustomDeviceManager: Property<Boolean>

  @get:Input
  @get:Option(
    option = "custom-point-manager",
    description = "Use a custom point manager for this driver",
  )
  abstract val useCustomPointManager: Property<Boolean>

  @TaskAction
  fun generate() {
    val layout = layout
    val velocityGen = VelocityGenerator(layout.projectDirectory.asFile)
    val gradleGen = createGradleGenerator(velocityGen)
    val driverGen = NDriverModuleGenerator.make(gradleGen, moduleName.get(), moduleRoot.get())
    // Runs after make and before generate, so description, symbol, package, prefix and comm
    // settings are in place when generate runs.
    wireProperties(driverGen)
    // Each get() here always has a value because of the conventions set in init.
    driverGen.usePointDeviceExtension(usePointDeviceExtension.get())
    driverGen.usePointDiscovery(usePointDiscovery.get())
    driverGen.useDeviceDiscovery(useDeviceDiscovery.get())
    driverGen.useCustomPointManager(useCustomPointManager.get())
    driverGen.useCustomDeviceManager(useCustomDeviceManager.get())
    driverGen.generate()
  }
}
