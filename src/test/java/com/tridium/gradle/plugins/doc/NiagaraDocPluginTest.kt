package com.tridium.gradle.plugins.doc

import com.tridium.gradle.plugins.doc.task.HtmlDocTask
import java.io.File
import org.gradle.api.Task
import org.gradle.api.tasks.Copy
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class NiagaraDocPluginTest {
    @TempDir
    lateinit var dir: File

    private fun Task.run() = actions.forEach { it.execute(this) }

    @Test
    fun copiesRendersAndIndexesDocs() {
        File(dir, "doc").mkdirs()
        File(dir, "doc/index.html").writeText("<html><head></head><body>Start</body></html>\n")
        File(dir, "doc/pump.html").writeText("<html>\n<head></head>\n<body>\nPump &amp; valve control\n</body>\n</html>\n")
        File(dir, "doc/toc.xml").writeText("<toc><tocitem target=\"pump.html\"/></toc>")
        val project = ProjectBuilder.builder().withProjectDir(dir).build()
        project.pluginManager.apply("com.tridium.niagara-doc")
        project.dependencies.add("indexJars", project.files(File("target/classes").absoluteFile))
        val docCopy = project.tasks.getByName("docCopy") as Copy
        docCopy.from("doc") { into("doc") }
        val htmldoc = project.tasks.getByName("htmldoc") as HtmlDocTask
        htmldoc.tableOfContents.set(File(dir, "doc/toc.xml"))

        // ProjectBuilder gives no task graph, so the three tasks are run in order by hand.
        docCopy.run()
        htmldoc.run()
        project.tasks.getByName("createIndex").run()

        val page = File(dir, "build/htmldoc/doc/pump.html").readText()
        assertTrue(page.startsWith("<!-- Htmldoc has been run -->"), page)
        // pump.html is in the table of contents. Its rendered page gets the marker comment and a
        // Prev link to index.html.
        assertTrue(page.contains("<a href=\"/doc/index.html\" class=\"navbar\">Prev</a>"), page)
        // a page outside the table of contents is copied unchanged
        assertEquals(File(dir, "doc/index.html").readText(), File(dir, "build/htmldoc/doc/index.html").readText())
        val index = File(dir, "build/createIndex")
        // The index is made of exactly these four files.
        assertEquals(setOf("documents.dat", "words.dat", "worddocs.dat", "postings.dat"), index.list()!!.toSet())
        // words.dat takes the word "valve" from the body text of pump.html.
        assertTrue(File(index, "words.dat").readBytes().toString(Charsets.UTF_8).contains("valve"))
    }
}
