/*
 * Extracts zip archives by giving the shared extract task a zip extractor.
 */
package com.tridium.gradle.plugins.task

import com.tridium.util.archive.ZipExtractor
import org.gradle.work.DisableCachingByDefault

@DisableCachingByDefault(because = "not worth caching")
abstract class ZipExtract : AbstractExtractTask() {
    override fun createArchiveExtractor(): ZipExtractor = ZipExtractor()
}
