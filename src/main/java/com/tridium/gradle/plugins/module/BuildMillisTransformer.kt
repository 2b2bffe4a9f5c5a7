package com.tridium.gradle.plugins.module

import org.gradle.api.Transformer

// Evaluate this at execution time to replace %%BUILD_MILLIS%% tokens with the current build time:
internal object BuildMillisTransformer : Transformer<String?, String> {
    /**
     * Replaces every occurrence with the same millisecond value taken at the time of this call.
     */
    override fun transform(it: String): String {
        return it.replace("%%BUILD_MILLIS%%", System.currentTimeMillis().toString())
    }
}
