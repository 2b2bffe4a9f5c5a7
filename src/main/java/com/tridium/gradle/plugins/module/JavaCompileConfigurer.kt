/*
 * Sets up a Java compile task so that two argument providers, looked up as task extensions by
 * type, switch on only when the module manifest reports Compact 3. Both providers read the same
 * lazy flag, so they are on or off together.
 */
package com.tridium.gradle.plugins.module

import com.tridium.gradle.plugins.module.util.ModuleXml
import com.tridium.gradle.plugins.module.util.isCompact3
import org.gradle.api.Project
import org.gradle.api.tasks.compile.JavaCompile

internal class JavaCompileConfigurer(private val project: Project, private val manifestExtension: ModuleXml) :
    (JavaCompile) -> Unit {
    override fun invoke(compileJava: JavaCompile) {
        // Enable the Compact 3 arguments only when the module is Compact 3.
        compileJava.extensions.configure(Compact3ArgumentProviderType()) {
            // project.provider reads isCompact3 only when the value is queried, so manifest
            // changes made later in configuration still count.
            enabled.set(project.provider { manifestExtension.isCompact3 })
        }
        // Limit the available Java modules to this list when the module is Compact 3.
        compileJava.extensions.configure(LimitModulesArgumentProviderType()) {
            enabled.set(project.provider { manifestExtension.isCompact3 })
            // The module list is always set; whether it is applied depends only on enabled above.
            modules.set(
                listOf(
                    "java.base",
                    "java.logging",
                    "java.scripting",
                    "java.rmi",
                    "java.sql",
                    "java.xml",
                    "java.compiler",
                    "java.instrument",
                    "java.management",
                    "java.naming",
                    "java.prefs",
                    "java.security.jgss",
                    "java.security.sasl",
                    "java.sql.rowset",
                    "java.xml.crypto",
                )
            )
        }
    }
}
