/*
 * Wraps one parsed NiagaraModuleInfo as a Gradle Named object whose name is the module name. It
 * exposes the module's values as task-input properties, so a task that takes the container as a
 * nested input tracks both the module data and the xml file. Each value is copied in at
 * construction and locked with finalizeValue. Only niagaraModuleXml is left open for the caller to
 * set.
 */
package com.tridium.gradle.plugins.niagara.extension

import com.tridium.gradle.plugins.module.util.ModulePart
import com.tridium.gradle.plugins.templates.util.NiagaraModuleInfo
import javax.inject.Inject
import org.gradle.api.Named
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.MapProperty
import org.gradle.api.provider.Provider
import org.gradle.api.provider.SetProperty
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.PathSensitive
import org.gradle.api.tasks.PathSensitivity
import org.gradle.kotlin.dsl.listProperty
import org.gradle.kotlin.dsl.mapProperty
import org.gradle.kotlin.dsl.property
import org.gradle.kotlin.dsl.setProperty

abstract class NiagaraModuleInfoWrapper @Inject constructor(objectFactory: ObjectFactory, @get:Internal val niagaraModuleInfo: NiagaraModuleInfo) : Named {
    /**
     * Excluded from inputs because the same value is already tracked through moduleName.
     */
    @Internal("included in moduleName")
    override fun getName(): String {
        return niagaraModuleInfo.moduleName
    }

    /**
     * RELATIVE sensitivity fingerprints the file by content and relative path, so relocating the
     * whole checkout does not change it.
     */
    @get:InputFile
    @get:PathSensitive(PathSensitivity.RELATIVE)
    val niagaraModuleXml: RegularFileProperty = objectFactory.fileProperty()

    @get:Input
    val moduleName: Provider<String> = objectFactory.property<String>().value(niagaraModuleInfo.moduleName).also { it.finalizeValue() }

    @get:Input
    val preferredSymbol: Provider<String> = objectFactory.property<String>().value(niagaraModuleInfo.preferredSymbol).also { it.finalizeValue() }

    /**
     * Each profile is converted to ModulePart.RuntimeProfile, and the set collapses any duplicates
     * produced by conversion.
     */
    @get:Input
    val runtimeProfiles: SetProperty<ModulePart.RuntimeProfile> = objectFactory.setProperty<ModulePart.RuntimeProfile>().value(niagaraModuleInfo.runtimeProfiles.map { ModulePart.RuntimeProfile.fromModuleRuntimeProfile(it) }).also { it.finalizeValue() }

    @get:Input
    val modulePartNames: ListProperty<String> = objectFactory.listProperty<String>().value(niagaraModuleInfo.getModulePartNames()).also { it.finalizeValue() }

    /**
     * Only the keys are converted. If two source keys convert to the same profile, mapKeys keeps
     * the later entry.
     */
    @get:Input
    val modulePartNamesByRuntimeProfile: MapProperty<ModulePart.RuntimeProfile, String> = objectFactory.mapProperty<ModulePart.RuntimeProfile, String>().value(niagaraModuleInfo.modulePartNamesByRuntimeProfile.mapKeys { ModulePart.RuntimeProfile.fromModuleRuntimeProfile(it.key) }).also { it.finalizeValue() }

}
