/*
 * Applies BuildMillisTransformer as a line filter, so copied text gets %%BUILD_MILLIS%% replaced.
 */
package com.tridium.gradle.plugins.module

import org.gradle.api.Action
import org.gradle.api.file.CopySpec

internal object BuildMillisFilterAction : Action<CopySpec> {
    override fun execute(copySpec: CopySpec) {
        copySpec.filter(BuildMillisTransformer)
    }
}
