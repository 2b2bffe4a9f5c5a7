/*
 * Turns the outcome of a grunt run into a JUnit XML file holding a single suite. One test case
 * records whether the grunt process exited with code zero. When a report directory is configured,
 * a second case records whether grunt wrote "<javascriptProjectName>.xml" there. The suite is then
 * written with XWriter to outputFile, so write() only makes sense after the exec result has been
 * set.
 */
package com.tridium.gradle.plugins.grunt

import com.tridium.filetypes.junit.JUnitTestCase
import com.tridium.filetypes.junit.JUnitTestSuite
import com.tridium.gradle.plugins.grunt.task.GruntCiTask
import com.tridium.gradle.plugins.node.javascriptProjectName
import java.io.IOException
import javax.baja.xml.XWriter
import org.gradle.api.Project
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.provider.Provider
import org.gradle.process.ExecResult

class GruntResultReporter(private val project: Project,
                          private val result: Provider<ExecResult>,
                          private val jUnitReportDir: DirectoryProperty,
                          private val outputFile: RegularFileProperty) {

    fun write() {
        val pName = project.name
        // Dashes in the Gradle project name become dots so the name reads as a package-like class
        // name, e.g. "my-app" becomes "my.app.grunt".
        val fakeJunitClassName = pName.replace('-', '.') + ".grunt"
        val projectName = project.javascriptProjectName
        val suite = JUnitTestSuite(projectName + ".grunt");

        val jutc = JUnitTestCase()
        jutc.name = projectName + " grunt exec"
        jutc.classname = fakeJunitClassName
        // a missing result counts as a failure
        if (result.orNull?.exitValue != 0) {
            jutc.failed = true
            jutc.failureText = "Grunt Failed"
            jutc.failureMessage = "grunt exec returned non-zero exit code"
        }
        suite.addTestCase(jutc)

        // The second test case is added only when a report directory is configured.
        if (jUnitReportDir.isPresent) {
            val jUnitReportDirectory = jUnitReportDir.asFile.get();
            val gruntReport = jUnitReportDir.file("$projectName.xml").get().asFile;

            val jutc = JUnitTestCase()
            jutc.name = projectName + " grunt junit report"
            jutc.classname = fakeJunitClassName
            // Only the presence of the report file is checked; its contents are never parsed or
            // merged into this suite.
            if (!jUnitReportDirectory.exists() || !gruntReport.exists()) {
                jutc.failed = true
                jutc.failureText = "Grunt Report Missing"
                jutc.failureMessage = "grunt did not write a junit report"
            }
            suite.addTestCase(jutc)
        }

        val root = suite.toElement()
        val file = outputFile.asFile.get()
        // mkdirs() returns false on failure, which is turned into an IOException instead of
        // letting XWriter fail later on a missing directory.
        if (!file.parentFile.exists() && !file.parentFile.mkdirs()) {
            throw IOException("Could not create parent directory for " + file.absolutePath);
        }
        XWriter(file).use { writer ->
            writer.prolog()
            root.write(writer)
            writer.flush()
        }
    }

    /**
     * Pulls every input from a GruntCiTask, so the exec result, the report directory and the
     * output file all come from the same task run.
     */
    constructor(task: GruntCiTask) : this(task.project,
            task.executionResult,
            task.options.jUnitReportDir,
            task.gruntReportFile)
}
