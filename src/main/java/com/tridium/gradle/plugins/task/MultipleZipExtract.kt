package com.tridium.gradle.plugins.task

import com.tridium.util.archive.ZipExtractor
import java.io.File
import javax.inject.Inject
import org.gradle.api.provider.Property
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.OutputDirectory
import org.gradle.api.tasks.SourceTask
import org.gradle.api.tasks.TaskAction
import org.gradle.work.DisableCachingByDefault

/**
 * Extracts each source archive into its own directory, named after the archive, under the destination directory.
 */
@DisableCachingByDefault(because = "Not worth caching")
abstract class MultipleZipExtract @Inject constructor() : SourceTask() {

    @get:OutputDirectory
    abstract val destinationDirectory: DirectoryProperty

    @get:Input
    @get:Optional
    abstract val stripComponents: Property<Int>

    @TaskAction
    fun extract() {
        // Keeps a handle to the task because inside the visitor lambda the receiver is the visited
        // file detail.
        val self = this

        source.visit {
            // Skip directories
            if (!isDirectory) {
                val zip: File = file
                // Extract into a directory named after the archive without its extension
                val zipDir: File = self.destinationDirectory.dir(zip.nameWithoutExtension).get().asFile

                ZipExtractor()
                    .setArchiveFile(zip)
                    .setDestinationDir(zipDir)
                    .setStripComponents(self.stripComponents.getOrElse(0))
                    .extract()
            }
        }
    }
}
