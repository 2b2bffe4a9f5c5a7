/*
 * Holds the default group that the vendor extension records here.
 */
package com.tridium.gradle.plugins.vendor

import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input

interface VendorProviderExtension {
  @get:Input
  val defaultGroup: Property<String>
}
