/*
 * Registers only RootProjectNiagaraPlugin on the given ObjectConfigurationAction, so callers can
 * pass this object to an apply call instead of a lambda.
 */
package com.tridium.gradle.plugins.module

import com.tridium.gradle.plugins.niagara.RootProjectNiagaraPlugin
import org.gradle.api.Action
import org.gradle.api.plugins.ObjectConfigurationAction
import org.gradle.kotlin.dsl.plugin

internal object ApplyRootProjectPluginAction : Action<ObjectConfigurationAction> {
    override fun execute(arg: ObjectConfigurationAction) {
        arg.plugin<RootProjectNiagaraPlugin>()
    }
}
