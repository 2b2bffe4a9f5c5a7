package com.tridium.gradle.plugins.node.task

import org.gradle.api.Task
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Optional

/**
 * Shared contract that lets wireSkipJsConvention apply to both plain and exec-based tasks.
 */
interface IJavaScriptTask : Task {
    /**
     * Command line parameter "skipjs" will automatically be mapped. Use the
     * value "true" to disable the task.
     */
    @get:Input
    @get:Optional
    val skipjs: Property<String>
}
