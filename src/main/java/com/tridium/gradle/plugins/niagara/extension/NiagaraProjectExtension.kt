package com.tridium.gradle.plugins.niagara.extension

import com.tridium.gradle.plugins.niagara.NiagaraProjectLayout
import org.gradle.api.provider.Property

/**
 * Per-project settings for the Niagara plugin.
 */
abstract class NiagaraProjectExtension {
    /**
     * Layout used by this project.
     */
    abstract val niagaraProjectLayout: Property<NiagaraProjectLayout>

    /**
     * Indicates whether the project should be excluded from Jacoco's
     * multiproject report generation.
     */
    abstract val excludeFromJacocoAggregation: Property<Boolean>
}
