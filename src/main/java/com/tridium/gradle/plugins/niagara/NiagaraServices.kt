package com.tridium.gradle.plugins.niagara

import com.tridium.gradle.plugins.niagara.service.NreService
import org.gradle.api.provider.Provider
import javax.inject.Inject

/**
 * Holds the providers of services used by Niagara tasks.
 */
abstract class NiagaraServices @Inject constructor(
    val nre: Provider<NreService>,
)
