package com.tridium.gradle.plugins.module

import org.gradle.api.Action
import org.gradle.api.file.CopySpec

/**
 * Puts the module.xml written by the task into META-INF, its build-millis placeholder filled.
 */
internal class JarMetaInfAction(private val writeModuleXml: Any) : Action<CopySpec> {
    /**
     * Runs on the META-INF child spec, so module.xml lands under META-INF in the jar.
     */
    override fun execute(metaInf: CopySpec) {
        // Provide the module.xml manifest and filter tokens
        metaInf.from(writeModuleXml) {
            // The filter runs at copy time, so each build gets its own timestamp, and every
            // occurrence of the token is replaced.
            filter {
                // Set %%BUILD_MILLIS%% to milliseconds since the UNIX epoch
                it.replace("%%BUILD_MILLIS%%", System.currentTimeMillis().toString())
            }
        }
    }
}
