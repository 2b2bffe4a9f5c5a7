/*
 * Installs the vendor DSL on the root project, creating the vendorProvider extension first so that
 * instance can be passed into the vendor extension.
 */
package com.tridium.gradle.plugins.vendor

import org.gradle.api.GradleException
import org.gradle.api.Plugin
import org.gradle.api.Project

class VendorPlugin : Plugin<Project> {
  override fun apply(project: Project) {
    if (project.rootProject != project) {
      throw GradleException("This plugin may only be applied to the root project of a multi-project build")
    }

    val providerExtension = project.extensions.create("vendorProvider", VendorProviderExtension::class.java)
    project.extensions.create("vendor", VendorExtension::class.java, project, providerExtension)
  }
}
