/*
 * Shared base for driver-module generation tasks: it adds protocol, unsolicited-message and
 * class-prefix inputs to the module inputs and copies them onto an NDriverModuleGenerator.
 * Subclasses create the generator in their task action, call wireProperties, then set their own
 * options and call generate.
 */
package com.tridium.gradle.plugins.niagara.task

import com.tridium.gradle.plugins.templates.NDriverModuleGenerator
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.options.Option
import org.gradle.work.DisableCachingByDefault

@DisableCachingByDefault(because = "abstract super-class, not intended to be used directly")
abstract class AddDriverTask : AddModuleTask() {
  init {
    processUnsolicited.convention(false)
  }

  // Comma-separated names of NDriverCommType values
  @get:Input
  @get:Option(
    option = "protocols",
    description = "Comma-separated list of protocols to support: http, tcp, udp, or serial",
  )
  /**
   * Has no convention, so it must be supplied; tokens are looked up as given, with no trimming, so
   * "http, tcp" looks up " tcp".
   */
  abstract val protocols: Property<String>

  @get:Input
  @get:Option(
    option = "process-unsolicited",
    description = "Enable processing of unsolicited messages for this driver",
  )
  abstract val processUnsolicited: Property<Boolean>

  @get:Input
  @get:Option(
    option = "class-prefix",
    description = "The prefix to use for generated classes",
  )
  @get:Optional
  abstract val classPrefix: Property<String>

  /**
   * Reads each shared input with get(), so every one except classPrefix needs a value; conventions
   * supply all but protocols.
   */
  protected fun wireProperties(generator: NDriverModuleGenerator) {
    generator.description = moduleDescription.get()
    generator.preferredSymbol = preferredSymbol.get()
    generator.basePackage = basePackage.get()
    // Left unset, the generator's own prefix stays in place.
    if (classPrefix.isPresent) {
      generator.classPrefix = classPrefix.get()
    }

    // Example: "tcp,serial" sets tcp and serial true, http and udp false; a repeated token has no
    // extra effect.
    val protocolSet = protocols.get().split(",").map { NDriverCommType.valueOf(it) }
    generator.commInfo.also {
      it.http = protocolSet.contains(NDriverCommType.http)
      it.tcp = protocolSet.contains(NDriverCommType.tcp)
      it.udp = protocolSet.contains(NDriverCommType.udp)
      it.serial = protocolSet.contains(NDriverCommType.serial)
      it.processUnsolicited = processUnsolicited.get()
    }
  }
}
