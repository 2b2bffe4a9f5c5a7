/*
 * Base for JavaScript exec tasks: it extends NiagaraEnvironmentAwareExec and uses the injected
 * ProviderFactory to tie skipjs to the Gradle property, so the task is skipped when that value is
 * true or blank.
 */
package com.tridium.gradle.plugins.node.task

import com.tridium.gradle.plugins.task.NiagaraEnvironmentAwareExec
import javax.inject.Inject
import org.gradle.api.provider.ProviderFactory
import org.gradle.work.DisableCachingByDefault

/**
 * This is makes all built-in environment settings available to the task.
 */
@DisableCachingByDefault(because = "abstract super-class, not intended to be used directly")
abstract class JavaScriptTask @Inject constructor() : NiagaraEnvironmentAwareExec(), IJavaScriptTask {

    @get:Inject
    protected abstract val providerFactory: ProviderFactory

    init {
        wireSkipJsConvention(providerFactory)
    }
}
