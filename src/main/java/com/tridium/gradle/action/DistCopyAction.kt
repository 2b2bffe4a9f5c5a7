package com.tridium.gradle.action

import java.util.zip.ZipFile
import javax.baja.xml.XParser
import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.file.CopySpec
import org.gradle.api.file.FileCopyDetails

/**
 * Copies Niagara `.dist` files resolved from a configuration, placing each
 * one in a directory named after the dist file's internal version (read from
 * its `META-INF/dist.xml` manifest), under [target] if one is given.
 *
 * @param configuration the configuration to retrieve the archive from
 * @param target the target directory
 */
class DistCopyAction(
    private val project: Project,
    private val configuration: String = "dist",
    private val target: String? = null
) : Action<CopySpec> {
    override fun execute(spec: CopySpec) {
        target?.let { spec.into(it) }
        spec.eachFile(object : Action<FileCopyDetails> {
            override fun execute(details: FileCopyDetails) {
                // Matches the copied file to its resolved artifact by file name to recover the
                // artifact name and extension for the output path.
                val dep = project.configurations.getByName(configuration)
                    .resolvedConfiguration.resolvedArtifacts.firstOrNull { it ->
                        it.file.name == details.sourcePath
                    }
                    ?: throw RuntimeException("Could not find resolved dependency for ${details.path}")
                // The version comes from the dist manifest, not the artifact coordinates; a zip
                // without META-INF/dist.xml fails the copy.
                val version = ZipFile(details.file).use { zipFile ->
                    val manifestEntry = zipFile.getEntry("META-INF/dist.xml")
                        ?: throw RuntimeException("File ${details.file} does not have a dist manifest; is it a valid dist file?")
                    zipFile.getInputStream(manifestEntry).use { s ->
                        XParser.make(s).parse(false)["version"]
                    }
                }
                val oldPath = details.path
                // Example: target "out", version "4.10", artifact "core" with extension "dist"
                // gives "out/4.10/core.dist".
                details.path = buildString {
                    // A blank target adds no prefix, so the path starts at the version directory.
                    if (!target.isNullOrBlank()) {
                        append(target)
                        append('/')
                    }
                    append(version)
                    append('/')
                    append(dep.name)
                    append('.')
                    append(dep.extension)
                }
                project.logger.info("Mapping $oldPath to ${details.path}")
            }
        })
    }
}
