/*
 * Extracts tar archives with a TarExtractor configured from two optional inputs: the compression
 * type and a strict-permissions flag that defaults to false.
 */
package com.tridium.gradle.plugins.task

import com.tridium.util.archive.TarExtractor
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.bundling.Compression
import org.gradle.work.DisableCachingByDefault

@DisableCachingByDefault(because = "not worth caching")
abstract class TarExtract : AbstractExtractTask() {
    /**
     * Input and Optional make this value part of up-to-date checks while still allowing it to stay
     * unset.
     */
    @get:Input
    @get:Optional
    abstract val compression: Property<Compression>

    @get:Input
    @get:Optional
    abstract val strictPermissions: Property<Boolean>

    override fun createArchiveExtractor(): TarExtractor {
        return TarExtractor()
            .setCompression(compression.orNull.toCompression())
            .setStrictPermissions(strictPermissions.getOrElse(false))
    }

    /**
     * Maps Gradle's compression enum to the extractor's names. An unset compression becomes
     * unknown.
     */
    private fun Compression?.toCompression(): String = when(this) {
        null -> "unknown"
        Compression.NONE -> "none"
        Compression.GZIP -> "gz"
        Compression.BZIP2 -> "bzip2"
    }
}
