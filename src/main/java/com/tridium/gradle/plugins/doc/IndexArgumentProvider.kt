package com.tridium.gradle.plugins.doc

import org.gradle.api.Named
import org.gradle.api.file.Directory
import org.gradle.api.provider.Provider
import org.gradle.api.tasks.InputDirectory
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.OutputDirectory
import org.gradle.process.CommandLineArgumentProvider

/**
 * [IndexArgumentProvider] marks the Bajadoc index files as tracked inputs and outputs.
 */
class IndexArgumentProvider(
    /** The source directory marked as tracked input. */
    @get:InputDirectory val sourceDir: Provider<Directory>,
    /** The destination directory marked as tracked output. */
    @get:OutputDirectory val destinationDir: Provider<Directory>
) : CommandLineArgumentProvider, Named {
    /** The name isn't tracked as input. */
    @Internal
    override fun getName(): String = "indexArguments"

    /**
     * Order matters: the source path comes first, then the destination path. Calling get() here
     * fails if either directory provider has no value.
     */
    override fun asArguments(): Iterable<String> = mutableListOf(
        sourceDir.get().asFile.absolutePath,
        destinationDir.get().asFile.absolutePath,
    )
}
