/*
 * Gradle task that runs the slot tool over the project with compilation turned on. It routes the
 * tool's logging into Gradle, then passes the shared options from the base class, including the
 * pattern-filtered files, input encoding, Java language level, strict-annotation and fail-fast
 * flags, and migrates first when --migrate is given.
 */
package com.tridium.gradle.plugins.module.task;

import java.nio.file.Path;
import java.util.Set;

import org.gradle.api.JavaVersion;
import org.gradle.api.provider.Property;
import org.gradle.api.tasks.Internal;
import org.gradle.api.tasks.TaskAction;
import org.gradle.api.tasks.options.Option;
import org.gradle.work.DisableCachingByDefault;

@DisableCachingByDefault(because = "doesn't make sense to cache")
public class Slotomatic extends SlotomaticTask {
  @Internal
  @Option(option = "migrate", description = "Migrate before reslotting")
  public Property<Boolean> getMigrate() {
    return migrate;
  }

  @TaskAction
  public void slotomatic() {
    setSlotomaticLog();
    Set<Path> includedFiles = getIncludedFiles();
    // The Java language level property has no default, so the build must assign it; get() throws
    // when the property has no value.
    com.tridium.slottool.Slotomatic.builder()
        .withModulePath(getProject().getProjectDir().toPath())
        .withPaths(includedFiles)
        .withInputCharset(getEncoding().get())
        .withJavaLanguageLevel(getJavaLanguageLevel().get().toString())
        .force(getForce().get())
        .strictAnnotationMode(getStrictAnnotation().get())
        .failOnInvalidFile(getFailFast().get())
        .sortImports(getSortImports().get())
        .preserveDate(getPreserveDate().get())
        .migrate(getMigrate().get())
        .compile()
        .runSlotomatic();
  }

  // @formatter:off
  private final Property<Boolean> migrate = getProject().getObjects().property(Boolean.class).convention(false);
  // @formatter:on
}
