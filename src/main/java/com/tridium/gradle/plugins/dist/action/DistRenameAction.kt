/*
 * Adds a Dist task's output to a copy spec, renaming it from that task's manifest.
 */
package com.tridium.gradle.plugins.dist.action

import com.tridium.gradle.plugins.dist.task.Dist
import org.gradle.api.Action
import org.gradle.api.file.CopySpec
import org.gradle.api.tasks.TaskProvider

class DistRenameAction(private val distTask: TaskProvider<out Dist>) : Action<CopySpec> {

    override fun execute(t: CopySpec) {
        t.from(distTask) {
            // Places the archive at <version>/<name>.dist
            eachFile {
                // The manifest is read per file at copy time, so values set late in configuration
                // still apply and the archive's own file name is dropped.
                val version = distTask.get().distManifest.version.get()
                val name = distTask.get().distManifest.name.get()
                path = "$version/$name.dist"
            }
        }
    }
}
