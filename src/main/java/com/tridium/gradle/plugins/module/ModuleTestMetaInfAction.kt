/*
 * Copies what writeTestModuleXml resolves to into META-INF, replacing %%BUILD_MILLIS%% with the
 * copy-time milliseconds.
 */
package com.tridium.gradle.plugins.module

import org.gradle.api.Action
import org.gradle.api.file.CopySpec

internal class ModuleTestMetaInfAction(private val writeTestModuleXml: Any) : Action<CopySpec> {
    override fun execute(metaInf: CopySpec) {
        metaInf.from(writeTestModuleXml, BuildMillisFilterAction)
    }
}
