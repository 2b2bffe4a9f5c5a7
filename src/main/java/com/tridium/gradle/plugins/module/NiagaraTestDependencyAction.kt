/*
 * Makes any task this action runs on depend on the niagaraTest task provider.
 */
package com.tridium.gradle.plugins.module

import kotlin.reflect.KProperty

import org.gradle.api.Action
import org.gradle.api.Task
import org.gradle.api.tasks.TaskProvider
import org.gradle.kotlin.dsl.ExistingDomainObjectDelegate
import org.gradle.kotlin.dsl.getValue

// Make the task depend on the niagaraTest task:
internal class NiagaraTestDependencyAction(
    private val niagaraTest: ExistingDomainObjectDelegate<TaskProvider<*>>,
    private val niagaraTestMetadata: KProperty<*>
) : Action<Task> {
    override fun execute(it: Task) {
        // getValue reads the delegated niagaraTest provider through its property metadata, with no
        // receiver object.
        it.dependsOn(niagaraTest.getValue(null, niagaraTestMetadata))
    }
}
