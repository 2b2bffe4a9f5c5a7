/*
 * Registers the Java library plugin, then the Niagara, Niagara Java, signing and signed-jar
 * plugins, on the ObjectConfigurationAction given to execute. The calls run in the order listed,
 * so the Java library plugin is requested before the others that build on a Java project.
 */
package com.tridium.gradle.plugins.module

import com.tridium.gradle.plugins.java.NiagaraJavaPlugin
import com.tridium.gradle.plugins.niagara.NiagaraPlugin
import com.tridium.gradle.plugins.signing.SignedJarPlugin
import com.tridium.gradle.plugins.signing.SigningPlugin
import org.gradle.api.Action
import org.gradle.api.plugins.JavaLibraryPlugin
import org.gradle.api.plugins.ObjectConfigurationAction
import org.gradle.kotlin.dsl.plugin

internal object ApplyJavaPluginsAction : Action<ObjectConfigurationAction> {
    override fun execute(arg: ObjectConfigurationAction) {
        arg.plugin<JavaLibraryPlugin>()
        arg.plugin<NiagaraPlugin>()
        arg.plugin<NiagaraJavaPlugin>()
        arg.plugin<SigningPlugin>()
        arg.plugin<SignedJarPlugin>()
    }
}
