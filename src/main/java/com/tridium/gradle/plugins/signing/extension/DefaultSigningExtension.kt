/*
 * Wires signing onto an archive task. It adds a task extension named "signing", gives it the
 * shared signing service, applies wireTo and then the caller's action, and finally appends an
 * ArchiveSigningAction that runs after the task's own actions.
 */
package com.tridium.gradle.plugins.signing.extension

import com.tridium.gradle.plugins.signing.service.SigningService
import com.tridium.gradle.plugins.task.ArchiveSigningAction
import com.tridium.gradle.plugins.task.SigningAwareArchiveTaskExtension
import javax.inject.Inject
import org.gradle.api.Action
import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.bundling.AbstractArchiveTask
import org.gradle.kotlin.dsl.create

abstract class DefaultSigningExtension @Inject constructor(
    @get:Internal
    val signingService: Property<SigningService>
) : SigningExtension {

    /**
     * Injected by Gradle; it is passed into the created extension, together with the task.
     */
    @get:Inject
    abstract val objectFactory: ObjectFactory

    override fun wireArchiveSigning(
        task: AbstractArchiveTask,
        action: Action<in SigningAwareArchiveTaskExtension>
    ): SigningAwareArchiveTaskExtension =
        task.extensions.create<SigningAwareArchiveTaskExtension>("signing", objectFactory, task).also {
            it.signingService.set(signingService)
            wireTo(it)
            // The caller's action runs after the service is set and wireTo is applied, so anything
            // it sets replaces those values.
            action.execute(it)
            val archiveSigningAction = ArchiveSigningAction(it)
            // doLast adds the action after the task's existing actions, so signing runs only after
            // the archive has been produced.
            task.doLast(archiveSigningAction)
        }
}
