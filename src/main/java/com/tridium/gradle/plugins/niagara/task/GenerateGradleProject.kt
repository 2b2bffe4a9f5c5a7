package com.tridium.gradle.plugins.niagara.task

import com.tridium.gradle.plugins.templates.VelocityGenerator
import org.gradle.api.tasks.TaskAction
import org.gradle.work.DisableCachingByDefault

/**
 * Generates the settings and root build files of a multi-project build; files already there are
 * kept.
 */
@DisableCachingByDefault(because = "doesn't make sense to cache")
abstract class GenerateGradleProject : GradleGeneratorTask() {
  /**
   * Both files get the same vendor and project name from createGradleGenerator.
   */
  @TaskAction
  fun generate() {
    // Templates are written relative to this project's directory.
    val gradleGen = createGradleGenerator(VelocityGenerator(layout.projectDirectory.asFile))
    gradleGen.generate("settings.gradle.kts.vm", "settings.gradle.kts")
    gradleGen.generate("root.build.gradle.kts.vm", "build.gradle.kts")
  }
}
