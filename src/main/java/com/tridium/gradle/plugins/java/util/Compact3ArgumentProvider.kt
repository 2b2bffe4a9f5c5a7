/*
 * Supplies javac's "-profile compact3" only when enabled and the compiler's language version is
 * below 9; otherwise it supplies no arguments. The compiler defaults to the owning task's compiler
 * by convention. The result, empty or not, is logged at info level.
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

abstract class Compact3ArgumentProvider @Inject constructor(objects: ObjectFactory) : CommandLineArgumentProvider,
  Named {

  @get:Internal("the parent JavaCompile task of this provider will track this")
  val javaCompiler = objects.property(JavaCompiler::class.java)

  @get:Input
  val enabled = objects.property(Boolean::class.java).convention(false)

  override fun asArguments(): Iterable<String> {
    return mutableListOf<String>().apply {
      if (enabled.get()) {
        val compilerVersion = javaCompiler.get().metadata.languageVersion
        // compact profiles only apply to compilers older than Java 9
        if (!compilerVersion.canCompileOrRun(9)) {
          // For example, an enabled Java 8 compiler gets -profile compact3, while Java 11 gets
          // nothing.
          addAll(listOf("-profile", "compact3"))
        }
      }
    }.also {
      log.info("compact3: providing arguments ${it.joinToString(" ")}")
    }
  }

  @Internal
  override fun getName(): String = "compact3"

  companion object {
    private val log = Logging.getLogger("argumentProvider")
  }

}
