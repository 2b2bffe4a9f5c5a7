/*
 * Turns a configured map into javac -A annotation processor options for a compile task and logs
 * them at info level.
 */
package com.tridium.gradle.plugins.java.util

import javax.inject.Inject
import org.gradle.api.Named
import org.gradle.api.logging.Logging
import org.gradle.api.model.ObjectFactory
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Internal
import org.gradle.process.CommandLineArgumentProvider

abstract class AnnotationProcessorArgumentProvider @Inject constructor(
  objectFactory: ObjectFactory): CommandLineArgumentProvider, Named {

  /**
   * Marked as an input, so changing the map makes the compile task out of date.
   */
  @get:Input
  val args = objectFactory.mapProperty(String::class.java, String::class.java)

  override fun asArguments(): List<String> {
    // Each entry becomes -Akey, or -Akey=value when the value is non-empty; for example {debug:"",
    // level:"2"} gives -Adebug and -Alevel=2.
    return args.get().map {
      "-A${it.key}" + if (it.value.isNullOrEmpty()) {
        ""
      } else {
        "=${it.value}"
      }
    }.also {
      if (LOGGER.isInfoEnabled) {
        LOGGER.info(it.joinToString(prefix = "Using annotation processor args:", separator = ", "))
      }
    }
  }

  @Internal
  override fun getName(): String = "annotationProcessor"

  companion object {
    private val LOGGER = Logging.getLogger(AnnotationProcessorArgumentProvider::class.java)
  }
}
