/*
 * Named, Gradle-instantiated settings for one javah entry: a src path string and an npsdk flag
 * that defaults to false.
 */
package com.tridium.gradle.plugins.natives.source

import javax.inject.Inject
import org.gradle.api.Named
import org.gradle.api.provider.Property

abstract class JavahSource : Named {

  private val name: String

  override fun getName(): String = name

  abstract val src: Property<String>

  abstract val npsdk: Property<Boolean>

  @Inject
  constructor(name: String) {
    this.name = name

    npsdk.convention(false)
  }
}
