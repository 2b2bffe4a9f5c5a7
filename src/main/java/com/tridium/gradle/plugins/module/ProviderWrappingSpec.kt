package com.tridium.gradle.plugins.module

import org.gradle.api.Task
import org.gradle.api.provider.Provider
import org.gradle.api.specs.Spec

/**
 * Allows a [Provider] to be used as a spec for [Task]'s `onlyIf`
 * @property provider Used as the backing truth in [isSatisfiedBy]
 */
class ProviderWrappingSpec(
    private val provider: Provider<Boolean>
) : Spec<Task> {
    /**
     * Read at execution time, each time the spec is checked; an absent provider makes get() throw.
     */
    override fun isSatisfiedBy(element: Task) = provider.get()
}
