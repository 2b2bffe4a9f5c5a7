/*
 * Gradle task that runs the slot tool in migrate mode over the project's sources. It first routes
 * the tool's logging into Gradle, then builds one run from the task's options: metadata import and
 * recompilation, both off unless --import or --recompile is given, plus the project directory, the
 * files picked by the shared include and exclude patterns, and the sort-imports, force and
 * preserve-date flags from the base class.
 */
package com.tridium.gradle.plugins.module.task;

import org.gradle.api.provider.Property;
import org.gradle.api.tasks.Internal;
import org.gradle.api.tasks.TaskAction;
import org.gradle.api.tasks.options.Option;
import org.gradle.work.DisableCachingByDefault;

@DisableCachingByDefault(because = "doesn't make sense to cache")
public class MigrateSlotomaticTask extends SlotomaticTask {
  @Option(option = "recompile", description = "Recompile slot code after migrating")
  @Internal
  public Property<Boolean> getRecompile() {
    return recompile;
  }

  @Option(option = "import", description = "Attempt to import metadata for classes without any valid metadata")
  @Internal
  public Property<Boolean> getImportMetadata() {
    return importMetadata;
  }

  @TaskAction
  public void migrateSlotomatic() {
    setSlotomaticLog();
    // getIncludedFiles runs before the tool starts and can throw InvalidUserDataException for
    // missing or unmatched patterns; with no pattern at all it passes an empty set.
    com.tridium.slottool.Slotomatic.builder()
        .migrate()
        .importFromModuleInclude(getImportMetadata().get())
        .compile(getRecompile().get())
        .withModulePath(getProject().getProjectDir().toPath())
        .withPaths(getIncludedFiles())
        .sortImports(getSortImports().get())
        .force(getForce().get())
        .preserveDate(getPreserveDate().get())
        .runSlotomatic();
  }

  // @formatter:off
  private final Property<Boolean> recompile = getProject().getObjects().property(Boolean.class).convention(false);
  private final Property<Boolean> importMetadata = getProject().getObjects().property(Boolean.class).convention(false);
  // @formatter:on
}
