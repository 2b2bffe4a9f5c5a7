/*
 * Declares a Gradle shared build service whose single parameter is a Niagara home directory.
 */
package com.tridium.gradle.plugins.niagara.service

import org.gradle.api.file.DirectoryProperty
import org.gradle.api.services.BuildService
import org.gradle.api.services.BuildServiceParameters

abstract class NreService : BuildService<NreService.Params> {
  interface Params : BuildServiceParameters {
    val niagaraHome: DirectoryProperty
  }
}
