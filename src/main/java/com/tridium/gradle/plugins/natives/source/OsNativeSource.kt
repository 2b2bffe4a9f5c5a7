/*
 * Source settings for one OS, with per-architecture variants nested in a named container.
 */
package com.tridium.gradle.plugins.natives.source

import org.gradle.api.NamedDomainObjectContainer
import org.gradle.api.tasks.Nested

interface OsNativeSource<T : ArchNativeSource<in T>> : NativeSource {

  @get:Nested
  val arch: NamedDomainObjectContainer<T>

}
