package com.tridium.gradle.plugins.task

import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.api.UncheckedIOException
import org.gradle.api.tasks.bundling.Compression
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class ArchiveAndFileTasksTest {
    @TempDir
    lateinit var dir: File
    lateinit var project: Project

    @BeforeEach
    fun setUp() {
        project = ProjectBuilder.builder().withProjectDir(dir).build()
    }

    /**
     * Runs the task's actions in order, bypassing Gradle's scheduling, so there are no up-to-date
     * checks or dependencies.
     */
    private fun Task.run() = actions.forEach { it.execute(this) }

    /**
     * Each entry's content is its own name, so reading an extracted file shows which entry landed
     * there.
     */
    private fun zip(name: String, vararg entries: String) = File(dir, name).also { f ->
        ZipOutputStream(f.outputStream()).use { out ->
            entries.forEach { out.putNextEntry(ZipEntry(it)); out.write(it.toByteArray()) }
        }
    }

    @Test
    fun tarExtractStripsComponentsAndKeepsModesAndLinks() {
        val tgz = File(dir, "pkg.tar.gz")
        TarArchiveOutputStream(GzipCompressorOutputStream(tgz.outputStream())).use { out ->
            val data = "#!/bin/sh\n".toByteArray()
            // Octal 755 is 493. It sets the owner execute bit checked below.
            out.putArchiveEntry(TarArchiveEntry("pkg/bin/run").apply { size = data.size.toLong(); mode = "755".toInt(8) })
            out.write(data)
            out.closeArchiveEntry()
            // A symlink entry has no data, so it is closed right away. Its target is relative.
            out.putArchiveEntry(TarArchiveEntry("pkg/link", TarArchiveEntry.LF_SYMLINK).apply { linkName = "bin/run" })
            out.closeArchiveEntry()
        }
        val task = project.tasks.register("untar", TarExtract::class.java) {
            archiveFile.set(tgz)
            compression.set(Compression.GZIP)
            // Drops the leading "pkg/", so "pkg/bin/run" lands at out/bin/run.
            stripComponents.set(1)
            destinationDirectory.set(File(dir, "out"))
        }.get()
        task.run()
        assertTrue(File(dir, "out/bin/run").canExecute())
        // The link target is kept as written, not resolved to an absolute path.
        assertEquals("bin/run", Files.readSymbolicLink(File(dir, "out/link").toPath()).toString())
    }

    @Test
    fun zipExtractsStripAndRejectEntriesOutsideTheDestination() {
        val ok = zip("one.zip", "top/a.txt")
        val single = project.tasks.register("unzip", ZipExtract::class.java) {
            archiveFile.set(ok)
            // "top/a.txt" lands at out/a.txt, while its content is still "top/a.txt".
            stripComponents.set(1)
            destinationDirectory.set(File(dir, "out"))
        }.get()
        single.run()
        assertEquals("top/a.txt", File(dir, "out/a.txt").readText())

        zip("two.zip", "b.txt")
        val multiple = project.tasks.register("unzipAll", MultipleZipExtract::class.java) {
            // Matches one.zip and two.zip only, since evil.zip is made later. Each archive
            // extracts into a folder named after it, with nothing stripped.
            source(project.fileTree(dir) { include("*.zip") })
            destinationDirectory.set(File(dir, "all"))
        }.get()
        multiple.run()
        assertTrue(File(dir, "all/one/top/a.txt").isFile && File(dir, "all/two/b.txt").isFile)

        // "../evil.txt" resolves outside the destination, so extraction must fail instead of
        // writing it.
        val evil = zip("evil.zip", "../evil.txt")
        val bad = project.tasks.register("unzipEvil", ZipExtract::class.java) {
            archiveFile.set(evil)
            destinationDirectory.set(File(dir, "evil"))
        }.get()
        assertTrue(assertThrows(UncheckedIOException::class.java) { bad.run() }.message!!.contains("outside of the destination"))
    }

    @Test
    fun generatedAndPropertiesFilesAndInterpreterExec() {
        val gen = project.tasks.register("gen", GenerateFileTask::class.java) {
            text.set("hello")
            outputFile.set(File(dir, "gen.txt"))
        }.get()
        gen.run()
        assertEquals("hello", File(dir, "gen.txt").readText())

        val props = project.tasks.register("props", WritePropertiesFile::class.java) {
            properties.put("a", "1")
            // Both key and value are providers, read when the task runs.
            deferredProperty(project.objects.property(String::class.java).value("b"), project.objects.property(String::class.java).value("2"))
            propertiesFile.set(File(dir, "x.properties"))
        }.get()
        props.run()
        // Blank lines are dropped before comparing. The order a then b is part of the check.
        assertEquals(listOf("a=1", "b=2"), File(dir, "x.properties").readLines().filter { it.isNotBlank() })

        val exec = project.tasks.register("sh", InterpreterExecTask::class.java) {
            interpreter.set("/bin/sh")
            interpreterArgs.set(listOf("-c"))
            // "$1" followed by a digit is no Kotlin template and reaches the shell as is. Under sh
            // -c, "sh" becomes $0 and "loud" $1.
            command.set("echo \"$1\" > shout.txt")
            commandArgs.set(listOf("sh", "loud"))
            // The command runs here, so shout.txt is written into the temp folder.
            workingDir = dir
        }.get()
        // Arguments go in this order: interpreter arguments, then the command, then the command
        // arguments.
        assertEquals(listOf("-c", "echo \"$1\" > shout.txt", "sh", "loud"), exec.allArguments)
        exec.run()
        assertEquals("loud", File(dir, "shout.txt").readText().trim())
    }
}
