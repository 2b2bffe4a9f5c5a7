/*
 * Unpacks a single archive file into a destination directory as a Gradle task action, and leaves
 * the choice of extractor to subclasses through createArchiveExtractor. The three properties are
 * declared as task input and output so Gradle can judge up-to-date state. extract reads them only
 * at execution time and passes them fluently to the extractor before running it.
 */
package com.tridium.gradle.plugins.task

import com.tridium.util.archive.ArchiveExtractor
import org.gradle.api.DefaultTask
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.OutputDirectory
import org.gradle.api.tasks.PathSensitive
import org.gradle.api.tasks.PathSensitivity
import org.gradle.api.tasks.SkipWhenEmpty
import org.gradle.api.tasks.TaskAction
import org.gradle.work.DisableCachingByDefault

@DisableCachingByDefault(because = "abstract super-class, not intended to be used directly")
public abstract class AbstractExtractTask : DefaultTask() {

    /**
     * With PathSensitivity.ABSOLUTE, moving the archive to another path counts as an input change.
     */
    @get:InputFile
    @get:PathSensitive(PathSensitivity.ABSOLUTE)
    @get:SkipWhenEmpty
    public abstract val archiveFile: RegularFileProperty

    @get:Input
    @get:Optional
    public abstract val stripComponents: Property<Int>

    @get:OutputDirectory
    public abstract val destinationDirectory: DirectoryProperty

    protected abstract fun createArchiveExtractor(): ArchiveExtractor<*>

    /**
     * An unset stripComponents falls back to 0, so entries keep their full paths.
     */
    @TaskAction
    public fun extract(): Unit = createArchiveExtractor()
            .setArchiveFile(archiveFile.asFile.get())
            .setDestinationDir(destinationDirectory.asFile.get())
            .setStripComponents(stripComponents.getOrElse(0))
            .extract()
}
