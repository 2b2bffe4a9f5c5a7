/*
 * Adds copy helpers that pull files from Gradle configurations: fromZip unpacks one archive,
 * fromModules keeps only jars that isModule accepts and renames them after their artifact, and
 * fromDists relocates dist archives using a version read from each archive's dist.xml. Each file
 * is matched back to its resolved artifact inside eachFile, so the configuration is resolved while
 * the copy runs.
 */
package com.tridium.extensions

import java.io.File
import java.io.IOException
import java.util.jar.JarFile
import java.util.zip.ZipFile

import javax.baja.xml.XParser

import org.gradle.api.Action
import org.gradle.api.artifacts.Configuration
import org.gradle.api.file.CopySpec
import org.gradle.api.logging.Logging
import org.gradle.api.tasks.AbstractCopyTask

private val logger = Logging.getLogger("copySpecExtensions")

/**
 * Depends on a configuration that is a single zip file,
 * then copies all content from the zip file
 */
fun AbstractCopyTask.fromZip(configuration: Configuration) {
    fromZip(configuration) {}
}

/**
 * Depends on a configuration that is a single zip file,
 * then copies all content from the zip file
 */
fun AbstractCopyTask.fromZip(configuration: Configuration, action: Action<in CopySpec>) {
    // Makes the tasks that build the configuration's files run before this copy.
    dependsOn(configuration)
    // The provider delays singleFile until copy time; singleFile fails unless the configuration
    // holds exactly one file.
    from(project.provider{ project.zipTree(configuration.singleFile) } ) {
        action.execute(this)
    }
}



/**
 * Copies all module jars in the configuration, naming each after its resolved artifact.
 */
fun CopySpec.fromModules(configuration: Configuration, action: Action<CopySpec> = Action {}) {
    from(configuration) {
        action.execute(this)

        eachFile {
            if (this.file.isModule()) {
                // Matches by file equality and fails the build if no resolved artifact owns the
                // file.
                val artifact = configuration.resolvedConfiguration.resolvedArtifacts.find { it.file == this.file }
                    ?: error("Could not find artifact $name in configuration?")

                name = "${artifact.name}.${artifact.extension}"
                logger.info("copying $name")
            } else {
                logger.info("Skipping non-module jar $file")
                // Drops non-module files from the copy rather than failing.
                exclude()
            }
        }
    }
}

/**
 * Copies any dist files included in the configuration
 *
 */
fun CopySpec.fromDists(configuration: Configuration, action: Action<DistCopySpec>) {
    from(configuration) {
        val dsl = DistCopySpec(this).apply { action.execute(this) }
        eachFile {
            // Matches on file name against sourcePath, so two artifacts with the same file name
            // resolve to the first found.
            val artifact = configuration.resolvedConfiguration.resolvedArtifacts.find { it.file.name == this.sourcePath }
                ?: throw RuntimeException("Could not find resolved dependency for $path")
            // Accepts either upper- or lowercase META-INF and takes the root element's version
            // attribute.
            val version = ZipFile(file).use { zip ->
                val entry = (zip.getEntry("META-INF/dist.xml") ?: zip.getEntry("meta-inf/dist.xml"))
                    ?: throw RuntimeException("File $file does not have a dist manifest; is it a valid dist file?")

                zip.getInputStream(entry).use { inputStream ->
                    XParser.make(inputStream).parse(false).get("version")
                }
            }

            val oldPath = path
            // With destPath "lib", includeVersion true, version "2.1" and artifact foo.dist, the
            // path becomes "lib/2.1/foo.dist"; null parts are skipped.
            path = listOfNotNull(
                dsl.destPath?.toString(),
                if (dsl.includeVersion) version else null,
                "${artifact.name}.${artifact.extension}")
                .joinToString(separator = "/")

            logger.info("Mapping $oldPath to $path")
        }
    }
}

fun File.isModule(): Boolean {
    if (!this.name.endsWith(".jar")) return false

    return try {
        JarFile(this).use { jarFile ->
            val jarEntry = jarFile.getJarEntry("META-INF/module.xml") ?: return false

            jarFile.getInputStream(jarEntry).use { inputStream ->
                val root = XParser.make(inputStream).parse(false)
                if (root.get("nre", "").isNullOrEmpty()) {
                    println("Module.xml badly formed? $this")
                }
                // A missing root or empty nre attribute means the jar is not a module.
                if (root == null || root.get("nre", "").isNullOrEmpty()) return false
                root.getb("nre")
            }
        }
    } catch (ex: IOException) {
        // A jar that cannot be read counts as a non-module.
        false
    }
}
