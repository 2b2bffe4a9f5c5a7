/*
 * Sends the main module.xml to manifest/writeModuleXml/module.xml under the build directory. The
 * path is resolved lazily, so it follows later changes to buildDirectory.
 */
package com.tridium.gradle.plugins.module

import com.tridium.gradle.plugins.util.WriteModuleXml
import org.gradle.api.Action

internal object ModuleXmlOutputConfigurer : Action<WriteModuleXml> {
    override fun execute(writeModuleXml: WriteModuleXml) {
        writeModuleXml.outputFile.set(writeModuleXml.project.layout.buildDirectory.file("manifest/writeModuleXml/module.xml"))
    }
}
