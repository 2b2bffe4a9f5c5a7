package com.tridium.gradle.plugins.module.extension

import com.tridium.gradle.plugins.module.NiagaraModulePlugin
import com.tridium.gradle.plugins.module.util.ModuleXml
import groovy.lang.Closure
import org.gradle.api.Action
import org.gradle.util.Configurable
import org.gradle.util.ConfigureUtil

open class LegacyNiagaraModuleExtension(
    private val delegate: ModuleXml
) : Configurable<LegacyNiagaraModuleExtension>
{
    /**
     * Warns the user that 'niagaraModule' has been deprecated and should be replaced with
     * 'moduleManifest'.
     */
    override fun configure(cl: Closure<*>): LegacyNiagaraModuleExtension
    {
        // The closure is wrapped as an Action so both entry points share the single deprecation
        // warning and delegation path.
        return configure(ConfigureUtil.configureUsing<ModuleXml>(cl))
    }

    /**
     * Warns the user that 'niagaraModule' has been deprecated and should be replaced with
     * 'moduleManifest'.
     */
    fun configure(action: Action<in ModuleXml>): LegacyNiagaraModuleExtension
    {
        // The warning fires on every call, so a script that configures several times warns several
        // times.
        NiagaraModulePlugin.LOG.warn("niagaraModule { } is deprecated; use moduleManifest { }")
        // Changes go straight into the shared ModuleXml, so they are the same as those made
        // through moduleManifest.
        action.execute(delegate)

        return this
    }
}
