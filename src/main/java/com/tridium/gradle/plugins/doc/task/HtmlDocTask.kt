package com.tridium.gradle.plugins.doc.task

import com.tridium.htmldoc.HtmlDoc
import javax.inject.Inject
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.file.ProjectLayout
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.Property
import org.gradle.api.provider.ProviderFactory
import org.gradle.api.tasks.CacheableTask
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.OutputDirectory
import org.gradle.api.tasks.PathSensitive
import org.gradle.api.tasks.PathSensitivity
import org.gradle.api.tasks.SourceTask
import org.gradle.api.tasks.TaskAction
import org.gradle.kotlin.dsl.property

@CacheableTask
abstract class HtmlDocTask @Inject constructor(
    objectFactory: ObjectFactory,
    providerFactory: ProviderFactory,
    projectLayout: ProjectLayout
) : SourceTask() {
    @get:OutputDirectory
    val outputDirectory = objectFactory.directoryProperty().convention(projectLayout.buildDirectory.dir("htmldoc"))

    @get:Input
    @get:Optional
    val copyright = objectFactory.property<String>().convention(providerFactory.gradleProperty("copyright"))

    /**
     * The TOC is tracked by file name only, so moving it to another directory does not invalidate
     * cached output.
     */
    @get:InputFile
    @get:Optional
    @get:PathSensitive(PathSensitivity.NAME_ONLY)
    abstract val tableOfContents : RegularFileProperty

    @TaskAction
    fun process() {
        val htmlDoc = HtmlDoc(copyright.getOrElse(""))
        val outputDir = outputDirectory.get().asFile

        if (tableOfContents.isPresent)
            htmlDoc.processToc(tableOfContents.get().asFile)

        source.visit {
            if (!isDirectory) {
                val output = relativePath.getFile(outputDir)
                output.parentFile.mkdirs()
                if (htmlDoc.isFileInToc(path)) {
                    // The same HtmlDoc instance serves every file in visit order. Each TOC file is
                    // announced to it before any of its lines go through filterLine.
                    htmlDoc.beginNextFile(path)
                    output.bufferedWriter().use { writer ->
                        file.readLines(Charsets.UTF_8).forEachIndexed { lineNumber, line ->
                            writer.write(htmlDoc.filterLine(line, lineNumber))
                            writer.newLine()
                        }
                    }
                    logger.info("Processed {}", path)
                } else {
                    // Copy files not in the TOC unchanged
                    copyTo(output)
                    logger.info("File {} not in TOC", path)
                }
            }
        }
    }

}

/**
 * Filter the line with the [HtmlDoc.processLine] function and then prefix the marker comment on the first line only,
 * unless the first line already is that marker.
 */
fun HtmlDoc.filterLine(line: String, lineNumber: Int) : String
    = if (lineNumber == 0 && line == "<!-- Htmldoc has been run -->") line else processLine(line).let{ text-> if (lineNumber == 0) "<!-- Htmldoc has been run -->\n$text" else text}
