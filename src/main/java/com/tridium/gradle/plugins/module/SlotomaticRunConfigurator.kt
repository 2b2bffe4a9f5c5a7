/*
 * Puts the slotomatic task in the niagara group with a run description.
 */
package com.tridium.gradle.plugins.module

import com.tridium.gradle.plugins.module.task.Slotomatic
import org.gradle.api.Action

internal object SlotomaticRunConfigurator : Action<Slotomatic> {
    override fun execute(task: Slotomatic) {
        task.group = "niagara"
        task.description = "Run slotomatic on a module"
    }
}
