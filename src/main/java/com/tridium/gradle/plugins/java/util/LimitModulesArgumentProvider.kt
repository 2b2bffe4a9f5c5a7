/*
 * Supplies javac's --limit-modules option with the configured modules joined by commas. It does so
 * only when enabled (the default), the compiler's language version is 9 or newer, and the list is
 * non-empty; otherwise it returns no arguments. The compiler defaults to the owning task's
 * compiler, and the result is logged at info level.
 */
package com.tridium.gradle.plugins.java.util

import javax.inject.Inject
import org.gradle.api.Named
import org.gradle.api.logging.Logging
import org.gradle.api.model.ObjectFactory
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Internal
import org.gradle.jvm.toolchain.JavaCompiler
import org.gradle.process.CommandLineArgumentProvider

abstract class LimitModulesArgumentProvider @Inject constructor(objects: ObjectFactory) : CommandLineArgumentProvider,
  Named {

  @get:Internal("the parent JavaCompile task of this provider will track this")
  val javaCompiler = objects.property(JavaCompiler::class.java)

  @get:Input
  val modules = objects.listProperty(String::class.java)

  @get:Input
  val enabled = objects.property(Boolean::class.java).convention(true)

  final override fun asArguments(): Iterable<String> {
    return mutableListOf<String>().apply {
      if (enabled.get()) {
        val compilerVersion = javaCompiler.get().metadata.languageVersion
        // --limit-modules needs a Java 9 or newer compiler
        if (compilerVersion.canCompileOrRun(9) && !modules.get().isEmpty()) {
          addAll(listOf("--limit-modules", modules.get().joinToString(",")))
        }
      }
    }.also {
      log.info("limit: providing arguments ${it.joinToString(" ")}")
    }
  }

  @Internal
  override fun getName(): String = "limitModules"

  companion object {
    private val log = Logging.getLogger("argumentProvider")
  }
}
