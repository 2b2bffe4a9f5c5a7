/*
 * Spreads build-wide defaults from the root project to every project: the group directly, and
 * vendor and version values into ModuleXml settings and Dist task manifests once the matching
 * plugins are applied.
 */
package com.tridium.gradle.plugins.vendor

import com.tridium.gradle.plugins.dist.task.Dist
import com.tridium.gradle.plugins.module.util.ModuleXml
import javax.inject.Inject
import org.gradle.api.Project
import org.gradle.kotlin.dsl.configure

open class VendorExtension @Inject constructor(
  private val project: Project,
  private val vendorProviders: VendorProviderExtension
) {
  fun defaultGroup(group: String) {
    project.allprojects { this.group = group }
    vendorProviders.defaultGroup.set(group)
  }

  fun defaultVendor(vendor: String) {
    project.allprojects {
      // withPlugin acts at once if the plugin is already applied, otherwise when it is, so plugin
      // order does not matter.
      pluginManager.withPlugin("com.tridium.niagara-module") {
        configure<ModuleXml> { this.vendor.convention(vendor) }
      }
      pluginManager.withPlugin("com.tridium.niagara-dist") {
        tasks.withType(Dist::class.java).configureEach { distManifest.vendor.convention(vendor) }
      }
    }
  }

  fun defaultModuleVersion(version: String) {
    project.allprojects {
      pluginManager.withPlugin("com.tridium.niagara-module") {
        // Uses set rather than convention, so this is an assigned value, not a fallback.
        configure<ModuleXml> { this.vendorVersion.set(version) }
      }
    }
  }

  fun defaultDistVersion(version: String) {
    project.allprojects {
      pluginManager.withPlugin("com.tridium.niagara-dist") {
        tasks.withType(Dist::class.java).configureEach { distManifest.version.convention(version) }
      }
    }
  }
}
