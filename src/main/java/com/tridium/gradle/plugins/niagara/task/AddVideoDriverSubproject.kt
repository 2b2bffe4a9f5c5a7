/*
 * Gradle task that generates a video driver module subproject. It adds three DVR switches
 * defaulting to false and a comma-separated camera-feature list defaulting to empty to the shared
 * driver and module inputs. The task action creates a VideoDriverModuleGenerator, applies the
 * shared driver settings through wireProperties, sets the DVR switches and one support flag per
 * camera feature, then calls generate.
 */
package com.tridium.gradle.plugins.niagara.task

import com.tridium.gradle.plugins.templates.VelocityGenerator
import com.tridium.gradle.plugins.templates.VideoDriverModuleGenerator
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.TaskAction
import org.gradle.api.tasks.options.Option
import org.gradle.work.DisableCachingByDefault

@DisableCachingByDefault(because = "doesn't make sense to cache")
abstract class AddVideoDriverSubproject : AddDriverTask() {
  init {
    useDvr.convention(false)
    useDvrDiscovery.convention(false)
    useDvrDisplay.convention(false)
    cameraFeatures.convention("") // empty string to mean none
  }

  @get:Input
  @get:Option(option = "dvr", description = "Use a DVR for this driver")
  abstract val useDvr: Property<Boolean>

  @get:Input
  @get:Option(option = "dvr-discovery", description = "Support discovering DVRs")
  abstract val useDvrDiscovery: Property<Boolean>

  @get:Input
  @get:Option(option = "dvr-display", description = "Support DVR display")
  abstract val useDvrDisplay: Property<Boolean>

  @get:Input
  @get:Option(
    option = "camera-features",
    description = "Comma-separated list of supported camera features: panTilt, zoom, iris, focus, storePresets, moveToPreset",
  )
  abstract val cameraFeatures: Property<String>

  @TaskAction
  fun generate() {
    val layout = layout
    val velocityGen = VelocityGenerator(layout.projectDirectory.asFile)
    val gradleGen = createGradleGenerator(velocityGen)
    val driverGen = VideoDriverModuleGenerator.make(gradleGen, moduleName.get(), moduleRoot.get())
    // Runs before the video-specific settings and generate, so shared values are set when generate
    // runs.
    wireProperties(driverGen)
    driverGen.useDvr(useDvr.get())
    driverGen.useDvrDiscovery(useDvrDiscovery.get())
    driverGen.useDvrDisplay(useDvrDisplay.get())
    // The empty-token filter is what lets the default "" mean no features: "".split(",") yields
    // one empty token that would otherwise be looked up as a feature name. Example: "zoom,focus"
    // sets zoomSupport and focusSupport true and the other four false; ",zoom," gives zoom alone.
    val supportedFeatures =
      cameraFeatures.get().split(",").filter { it.isNotEmpty() }.map { VideoDriverCameraFeatures.valueOf(it) }
    driverGen.camera.also {
      it.panTiltSupport = supportedFeatures.contains(VideoDriverCameraFeatures.panTilt)
      it.zoomSupport = supportedFeatures.contains(VideoDriverCameraFeatures.zoom)
      it.irisSupport = supportedFeatures.contains(VideoDriverCameraFeatures.iris)
      it.focusSupport = supportedFeatures.contains(VideoDriverCameraFeatures.focus)
      it.storePresetsSupport = supportedFeatures.contains(VideoDriverCameraFeatures.storePresets)
      it.moveToPresetSupport = supportedFeatures.contains(VideoDriverCameraFeatures.moveToPreset)
    }
    driverGen.generate()
  }
}
