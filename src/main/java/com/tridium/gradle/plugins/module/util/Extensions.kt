/*
 * Adds a derived compact3 check to ModuleXml.
 */
package com.tridium.gradle.plugins.module.util

import com.tridium.gradle.plugins.module.util.ModulePart.RuntimeProfile.rt
import com.tridium.gradle.plugins.module.util.ModulePart.RuntimeProfile.ux

/**
 * True for the rt or ux profiles, when nre is false, or for the module named baja.
 */
val ModuleXml.isCompact3: Boolean
    get() = listOf(rt, ux).contains(runtimeProfile.get())
            || !nre.get()
            || "baja" == moduleName.orNull
