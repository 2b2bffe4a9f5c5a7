/*
 * Extends the shared native inputs with Win32 manifest values and resource-script settings, all
 * tracked as task inputs. Only assemblyName is required; the other manifest values are optional,
 * so leaving one unset does not fail task validation.
 */
package com.tridium.gradle.plugins.natives.source

import org.gradle.api.file.ConfigurableFileCollection
import org.gradle.api.file.ConfigurableFileTree
import org.gradle.api.file.FileTree
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.MapProperty
import org.gradle.api.provider.Property
import org.gradle.api.provider.SetProperty
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFiles
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Optional

interface Win32NativeSource : NativeSource {

  @get:Input
  val assemblyName: Property<String>

  @get:Input
  @get:Optional
  val description: Property<String>

  @get:Input
  @get:Optional
  val executionLevel: Property<String>

  @get:Input
  @get:Optional
  val dpiAware: Property<String>

  @get:Input
  @get:Optional
  val supportedWin32Versions: SetProperty<SupportedWin32Version>

  /**
   * Configured here but fingerprinted through rcFiles, which has no PathSensitive annotation and
   * so is tracked with absolute paths, unlike ccFiles.
   */
  @get:Internal("Represented as rcFiles")
  val rc: ConfigurableFileTree

  @get:InputFiles
  val rcFiles: FileTree

  fun rc(path: String)

  @get:Input
  val rcFlag: ListProperty<String>

  @get:InputFiles
  val rcInclude: ConfigurableFileCollection

  @get:Input
  val rcDefine: MapProperty<String, String>

}
