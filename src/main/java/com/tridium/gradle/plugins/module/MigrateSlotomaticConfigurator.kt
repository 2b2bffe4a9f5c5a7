/*
 * Puts the migrate-slotomatic task in the niagara group and gives it a description of what it
 * migrates.
 */
package com.tridium.gradle.plugins.module

import com.tridium.gradle.plugins.module.task.MigrateSlotomaticTask
import org.gradle.api.Action

internal object MigrateSlotomaticConfigurator : Action<MigrateSlotomaticTask> {
    override fun execute(task: MigrateSlotomaticTask) {
        task.group = "niagara"
        task.description = "Migrate all old slot code in a module to new slot code"
    }
}
