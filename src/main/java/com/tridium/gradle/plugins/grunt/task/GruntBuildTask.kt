/*
 * Runs the grunt tasks chosen by the caller over a set of source files. It declares build/src and
 * build/srcTest as outputs, so Gradle can track the files these tasks generate.
 */
package com.tridium.gradle.plugins.grunt.task

import org.gradle.api.file.ConfigurableFileCollection
import org.gradle.api.tasks.InputFiles
import org.gradle.api.tasks.OutputDirectories
import org.gradle.api.tasks.PathSensitive
import org.gradle.api.tasks.PathSensitivity
import org.gradle.api.tasks.SkipWhenEmpty
import org.gradle.work.DisableCachingByDefault

@DisableCachingByDefault(because = "external tool that can't be cached effectively")
abstract class GruntBuildTask : GruntExecTask() {

    /**
     * SkipWhenEmpty makes Gradle skip the task when src is empty, and RELATIVE means only the
     * relative paths of the inputs affect up-to-date checks.
     */
    @get:InputFiles
    @get:SkipWhenEmpty
    @get:PathSensitive(PathSensitivity.RELATIVE)
    val src: ConfigurableFileCollection = objectFactory.fileCollection()

    @get:OutputDirectories
    val outputDirs: ConfigurableFileCollection = objectFactory.fileCollection()

    init {
        // The task is skipped when no grunt task names were added through tasks().
        onlyIf {
            val hasTasks = this.commandArgs.get().isNotEmpty()
            if (!hasTasks) {
                logger.info("No grunt tasks specified: gruntBuild { tasks 'your', 'grunt', 'tasks', 'here' }")
            }
            hasTasks
        }
        outputDirs.setFrom(projectLayout.buildDirectory.dir("src"), projectLayout.buildDirectory.dir("srcTest"))
    }

}
