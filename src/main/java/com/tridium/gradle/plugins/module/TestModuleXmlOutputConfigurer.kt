/*
 * Sends the test module.xml to manifest/writeTestModuleXml/module.xml under the build directory,
 * kept apart from the main manifest's path.
 */
package com.tridium.gradle.plugins.module

import com.tridium.gradle.plugins.util.WriteModuleXml
import org.gradle.api.Action

internal object TestModuleXmlOutputConfigurer : Action<WriteModuleXml> {
    override fun execute(writeModuleXml: WriteModuleXml) {
        writeModuleXml.outputFile.set(writeModuleXml.project.layout.buildDirectory.file("manifest/writeTestModuleXml/module.xml"))
    }
}
