/*
 * Declares the contract for adding signing to an archive task and returning that task's signing
 * extension; callers may omit the configuration action.
 */
package com.tridium.gradle.plugins.signing.extension

import com.tridium.gradle.action.doNothing
import com.tridium.gradle.plugins.signing.SigningAware
import com.tridium.gradle.plugins.task.SigningAwareArchiveTaskExtension
import org.gradle.api.Action
import org.gradle.api.tasks.bundling.AbstractArchiveTask

interface SigningExtension : SigningAware {

    fun wireArchiveSigning(
        task: AbstractArchiveTask,
        action: Action<in SigningAwareArchiveTaskExtension> = doNothing()
    ): SigningAwareArchiveTaskExtension
}
