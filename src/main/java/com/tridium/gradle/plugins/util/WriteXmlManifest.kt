package com.tridium.gradle.plugins.util

import java.io.FileOutputStream
import java.io.IOException
import javax.baja.xml.XWriter
import org.gradle.api.DefaultTask
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.TaskAction
import org.gradle.work.DisableCachingByDefault

/**
 * Writes an outbound [XmlManifest] instance to a File.
 */
@DisableCachingByDefault(because = "abstract super-class, not intended to be used directly")
abstract class WriteXmlManifest<T : XmlManifest<T>> : DefaultTask(), XmlManifestTask<T> {
    /**
     * The file to output the xml manifest to.
     */
    @get:OutputFile
    abstract val outputFile: RegularFileProperty

    @TaskAction
    fun write() {
        val file = outputFile.get().asFile
        // the parent directory may not already exist, so create it if it doesn't exist
        val parent = file.parentFile
        // mkdirs returning false means the folders could not be created, and the write fails with
        // the full path.
        if (!parent.exists()) {
            if (!parent.mkdirs()) {
                throw IOException("Could not create parent folder structure for ${file.absolutePath}")
            }
        }
        // Opening the stream truncates any existing file, and use closes it even if writing
        // throws.
        val xmlFileOutputStream = FileOutputStream(file)
        xmlFileOutputStream.use { stream ->
            val xWriter = XWriter(stream)
            // The prolog must come before the root element so that it heads the file.
            xWriter.prolog()
            xmlManifest.toElement().write(xWriter)
            xWriter.flush()
        }
    }
}
