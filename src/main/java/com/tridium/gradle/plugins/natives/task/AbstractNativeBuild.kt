/*
 * Base Gradle task that derives a native build's output locations, version and Java compiler from
 * its source set and target platform, for subclasses to run. The paths are computed lazily from
 * rootNativeSource and platform, so both must be set before buildDir, libDir or target are read.
 * makeDevkitProperties loads the devkit profile for the platform and, when a compiler is known,
 * points its jdk.home at that compiler's JDK.
 */
package com.tridium.gradle.plugins.natives.task

import com.tridium.gradle.plugins.natives.NiagaraNativePlatform
import com.tridium.gradle.plugins.natives.devkit.DevkitFactoryCache
import com.tridium.gradle.plugins.natives.devkit.DevkitProperties
import com.tridium.gradle.plugins.natives.source.RootNativeSource
import javax.inject.Inject
import org.gradle.api.DefaultTask
import org.gradle.api.file.ConfigurableFileCollection
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.file.ProjectLayout
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.model.ObjectFactory
import org.gradle.api.plugins.JavaPluginExtension
import org.gradle.api.provider.Property
import org.gradle.api.provider.ProviderFactory
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFiles
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Nested
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.PathSensitive
import org.gradle.api.tasks.PathSensitivity
import org.gradle.jvm.toolchain.JavaCompiler
import org.gradle.jvm.toolchain.JavaToolchainService
import org.gradle.work.DisableCachingByDefault
import org.gradle.kotlin.dsl.the

@DisableCachingByDefault(because = "abstract super-class, not intended to be used directly")
abstract class AbstractNativeBuild @Inject constructor() : DefaultTask() {

  @get:Inject
  abstract val objectFactory: ObjectFactory

  @get:Inject
  abstract val projectLayout: ProjectLayout

  @get:Inject
  abstract val providerFactory: ProviderFactory

  /**
   * Compiler to use when building the native artifacts
   *
   * If not set, and the java-base plugin is present, then uses the default java toolchain
   *
   * Used to resolve the `jdk.home` property for a [DevkitProperties] profile
   */
  @get:Nested
  @get:Optional
  abstract val javaCompiler: Property<JavaCompiler>

  @get:Nested
  abstract val rootNativeSource: Property<RootNativeSource>

  @get:Internal
  abstract val platform: Property<NiagaraNativePlatform>

  @get:Internal
  abstract val buildDir: DirectoryProperty

  @get:Internal
  abstract val libDir: DirectoryProperty

  @get:OutputFile
  abstract val target: RegularFileProperty

  @get:Input
  abstract val version: Property<String>

  @get:InputFiles
  @get:PathSensitive(PathSensitivity.RELATIVE)
  abstract val libPaths: ConfigurableFileCollection

  @get:InputFiles
  @get:PathSensitive(PathSensitivity.RELATIVE)
  abstract val indirectLibPaths: ConfigurableFileCollection

  init {
    // With platform name p, source type name T and source name n, this becomes native/p/T/n under
    // the project build directory; zip leaves it absent until both providers have values.
    buildDir.convention(
      projectLayout.buildDirectory.dir(
        rootNativeSource.zip(platform) { r, p -> "native/" + p.name + '/' + r.type.name + '/' + r.name }
      )
    )

    libDir.convention(buildDir.dir("lib"))

    target.convention(buildDir.file(
        rootNativeSource.zip(platform) { r, p -> r.type.mapNameForOs(r.name, p.os) }
      )
    )

    // Read lazily, so a project.version assigned after this task is configured is still used.
    version.convention(providerFactory.provider { "${project.version}" })

    // Runs immediately if java-base is already applied, or later when it is applied, so a task
    // created first still gets the toolchain default; an explicitly set javaCompiler overrides
    // this convention.
    project.pluginManager.withPlugin("java-base") {
      val defaultCompiler = project.the<JavaToolchainService>().compilerFor(
        project.the<JavaPluginExtension>().toolchain
      )

      javaCompiler.convention(defaultCompiler)
    }
  }

  internal fun makeDevkitProperties(): DevkitProperties =
   project.rootProject.the<DevkitFactoryCache>()
      .make(project)
      .getDevkit("devkit-${platform.get().devkitName}")
      .apply {
        // Without a compiler, the profile's jdk.home is left as loaded.
        if (javaCompiler.isPresent) {
          setProperty("jdk.home", javaCompiler.get().metadata.installationPath.asFile.absolutePath)
        }
      }
}
