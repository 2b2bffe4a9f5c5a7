package com.tridium.gradle.plugins.grunt

import com.tridium.gradle.plugins.grunt.task.GruntBuildTask
import com.tridium.gradle.plugins.grunt.task.GruntCiTask
import java.io.File
import org.gradle.api.Task
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class GruntPluginTest {
    @TempDir
    lateinit var dir: File

    private fun Task.run() = actions.forEach { it.execute(this) }

    @Test
    fun buildsAndRunsCiWithGruntAndReportsInJUnitXml() {
        // Grunt is a devDependency, so npmLocalInstall has to install it into the project before
        // build or ci can run it.
        File(dir, "package.json").writeText("""
            { "name": "demo", "version": "1.0.0", "private": true, "devDependencies": { "grunt": "1.6.1" } }
        """.trimIndent())
        // the project's own grunt tasks: build writes a bundle, ci writes its report and what it was given
        File(dir, "Gruntfile.js").writeText("""
            module.exports = function (grunt) {
              grunt.registerTask('build', function () {
                grunt.file.write('build/src/demo.built.min.js', '// built');
              });
              grunt.registerTask('ci', function () {
                grunt.file.write(grunt.option('junit-reports-dir') + '/demo.xml', '<testsuite name="demo"/>');
                grunt.file.write('build/ci.json', JSON.stringify({
                  port: grunt.option('station-http-port'), config: grunt.file.readJSON(grunt.option('config'))
                }));
              });
            };
        """.trimIndent())
        val project = ProjectBuilder.builder().withProjectDir(dir).withName("demo-ux").build()
        project.pluginManager.apply("com.tridium.grunt")
        val build = project.tasks.getByName("gruntBuild") as GruntBuildTask
        build.tasks("build")
        val ci = project.tasks.getByName("gruntCi") as GruntCiTask
        ci.config {
            // Launchers from the DSL and from raw JSON are merged into the one config file that ci
            // reads. The DSL's ChromeNoSandbox comes first.
            karma { customLaunchers.create("ChromeNoSandbox") { base.set("ChromeHeadless"); flags.add("--no-sandbox") } }
            withJson("""{ "karma": { "customLaunchers": { "Firefox": { "base": "Firefox" } } } }""")
        }

        project.tasks.getByName("npmLocalInstall").run()
        build.run()
        ci.run()

        assertTrue(File(dir, "build/src/demo.built.min.js").isFile)
        val given = File(dir, "build/ci.json").readText()
        // The port 9088 is passed as station-http-port, and arrives as a string, without being set
        // here.
        assertTrue(given.startsWith("""{"port":"9088","config":{"karma":{"customLaunchers":{"ChromeNoSandbox":"""), given)
        assertTrue(given.contains(""""Firefox":{"base":"Firefox"}"""), given)
        // The report is named <project>-grunt.xml under build/reports/test-results/grunt. It
        // records both the exec and the junit report steps.
        val report = File(dir, "build/reports/test-results/grunt/demo-ux-grunt.xml").readText()
        assertTrue(report.contains("demo grunt exec"), report)
        assertTrue(report.contains("demo grunt junit report"), report)
        // No failure element means both grunt steps ended without error.
        assertFalse(report.contains("<failure"), report)
    }
}
