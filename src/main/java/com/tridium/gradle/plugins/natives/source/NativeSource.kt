/*
 * Declares the inputs of one native build unit as Gradle lazy properties, annotated so that a task
 * nesting it tracks names, flags, defines and file sets for up-to-date checks. Source files are
 * configured through the cc tree but fingerprinted through ccFiles by relative path, so relocating
 * the project does not invalidate them. The deprecated single-argument methods are thin wrappers,
 * and each one appends to exactly one of these properties.
 */
package com.tridium.gradle.plugins.natives.source

import org.gradle.api.Named
import org.gradle.api.file.ConfigurableFileCollection
import org.gradle.api.file.ConfigurableFileTree
import org.gradle.api.file.FileTree
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.MapProperty
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFiles
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.PathSensitive
import org.gradle.api.tasks.PathSensitivity

/**
 * Represents a set of native source files, compile settings, and link settings
 */
interface NativeSource : Named {

  @Input
  override fun getName(): String

  /**
   * Excluded from input tracking; its annotation names ccFiles as the tracked form of these files.
   */
  @get:Internal("Represented as ccFiles")
  val cc: ConfigurableFileTree

  @get:InputFiles
  @get:PathSensitive(PathSensitivity.RELATIVE)
  val ccFiles: FileTree

  @get:Input
  val ccFlag: ListProperty<String>

  @get:Input
  val lib: ListProperty<String>

  @get:InputFiles
  @get:PathSensitive(PathSensitivity.RELATIVE)
  val libPath: ConfigurableFileCollection

  @get:Input
  val ldFlag: ListProperty<String>

  @get:Input
  val define: MapProperty<String, String>

  @get:InputFiles
  @get:PathSensitive(PathSensitivity.RELATIVE)
  val include: ConfigurableFileCollection

  @Deprecated("Prefer Gradle DSL methods instead", replaceWith = ReplaceWith("cc.include(path)"))
  fun cc(path: String) {
    cc.include(path)
  }

  @Deprecated("Prefer Gradle DSL methods instead", replaceWith = ReplaceWith("ccFlag.add(flag)"))
  fun ccFlag(flag: String) {
    ccFlag.add(flag)
  }

  @Deprecated("Prefer Gradle DSL methods instead", replaceWith = ReplaceWith("lib.add(name)"))
  fun lib(name: String) {
    lib.add(name)
  }

  /**
   * Despite its name, this adds a library search path to libPath, not a library name to lib.
   */
  @Deprecated("Prefer Gradle DSL methods instead", replaceWith = ReplaceWith("libPath.from(name)"))
  fun link(name: String) {
    libPath.from(name)
  }

  @Deprecated("Prefer Gradle DSL methods instead", replaceWith = ReplaceWith("ldFlag.add(name)"))
  fun linkFlag(flag: String) {
    ldFlag.add(flag)
  }

  /**
   * A define given without a value is stored with an empty value string, so the map never holds
   * null.
   */
  @Deprecated("Prefer Gradle DSL methods instead", replaceWith = ReplaceWith("define.put(name, \"\")"))
  fun define(name: String) {
    define.put(name, "")
  }

  @Deprecated("Prefer Gradle DSL methods instead", replaceWith = ReplaceWith("define.put(name, value)"))
  fun define(name: String, value: String) {
    define.put(name, value)
  }

  @Deprecated("Prefer Gradle DSL methods instead", replaceWith = ReplaceWith("include.from(includePath)"))
  fun include(includePath: String) {
    include.from(includePath)
  }

}
