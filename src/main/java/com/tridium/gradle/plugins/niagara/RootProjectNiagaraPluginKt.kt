@file:JvmName("RootProjectNiagaraPluginKt")

package com.tridium.gradle.plugins.niagara

import org.gradle.api.Project
import org.gradle.api.reflect.TypeOf

// Looks up the NiagaraServices extension registered on the root project.
val Project.niagaraServices: NiagaraServices
    get() = rootProject.convention.run {
        val type = object : TypeOf<NiagaraServices>() {}
        // Tries the extension by type first, then a convention plugin object, and finally
        // getByType, which throws if neither exists.
        findByType(type) ?: findPlugin(NiagaraServices::class.java) ?: getByType(type)
    }
