/*
 * Declares the NiagaraEnvironment property that NiagaraPlugin fills by convention.
 */
package com.tridium.gradle.plugins.niagara

import com.tridium.gradle.plugins.niagara.extension.NiagaraEnvironment
import org.gradle.api.Task
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Internal

/**
 * A task which requires a [NiagaraEnvironment].
 */
interface NiagaraEnvironmentAwareTask : Task {
    @get:Internal
    val niagaraEnvironment: Property<NiagaraEnvironment>
}
