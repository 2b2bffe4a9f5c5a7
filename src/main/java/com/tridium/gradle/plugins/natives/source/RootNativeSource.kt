/*
 * Models one native binary's root source set: it sets default main and test native directories,
 * builds include paths from those directories and from optional configurations, and holds a
 * container of per-OS sources. The factories registered on that container create OS, architecture
 * and platform sources, and each creation changes the enabled flag on the matching per-platform
 * build tasks. Declaring narrower scopes therefore narrows which platform builds run. Platforms,
 * libraries and build task names all come from the project's NiagaraNativeExtension, so that
 * extension must be present before any of these methods run.
 */
package com.tridium.gradle.plugins.natives.source

import com.tridium.gradle.plugins.natives.BinaryType
import com.tridium.gradle.plugins.natives.NiagaraNativeExtension
import com.tridium.gradle.plugins.natives.NiagaraNativePlatform
import com.tridium.gradle.plugins.natives.Os
import com.tridium.gradle.plugins.natives.task.AbstractNativeBuild
import org.gradle.api.Action
import org.gradle.api.ExtensiblePolymorphicDomainObjectContainer
import org.gradle.api.NamedDomainObjectFactory
import org.gradle.api.Project
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.file.ProjectLayout
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Nested
import org.gradle.kotlin.dsl.named
import org.gradle.kotlin.dsl.the
import java.util.Locale.ENGLISH
import javax.inject.Inject
import kotlin.reflect.KClass

abstract class RootNativeSource @Inject constructor(name: String,
                                                    @get:Input
                                                    val type: BinaryType,
                                                    @get:Internal
                                                    protected val project: Project) : BaseNativeSource(name) {

    @get:Nested
    val os: ExtensiblePolymorphicDomainObjectContainer<OsNativeSource<*>> =
            objectFactory.polymorphicDomainObjectContainer(OsNativeSource::class.java)

    @get:Inject
    protected abstract val projectLayout: ProjectLayout

    @get:Internal
    abstract val mainSrcNative: DirectoryProperty

    @get:Internal
    abstract val testSrcNative: DirectoryProperty

    init {
        // Each public OS type is mapped to a Base implementation class, which the factory
        // instantiates through objectFactory with the OS name and this root.
        os.registerFactory(PosixOsNativeSource::class.java, OsNativeSourceFactory(BasePosixOsNativeSource::class))
        os.registerFactory(Win32OsNativeSource::class.java, OsNativeSourceFactory(BaseWin32OsNativeSource::class))

        // These are conventions, so a build script can override them; the include and source
        // directories below are derived lazily from these properties and follow any override.
        mainSrcNative.convention(projectLayout.projectDirectory.dir("src/main/native"))
        testSrcNative.convention(projectLayout.projectDirectory.dir("src/test/native"))

        include.from(mainSrcNative.dir("npsdk/include"),
                     mainSrcNative.dir("tridium/include"))

        // Test binaries compile from the test directory but still see the main include folders,
        // with the test ones added after them.
        if (type.isTest()) {
            nativeSourceDirectory.set(testSrcNative)

            include.from(testSrcNative.dir("npsdk/include"),
                         testSrcNative.dir("tridium/include"))
        } else {
            nativeSourceDirectory.set(mainSrcNative)
        }

        // The configuration is optional; when no configuration has that name, no extra includes
        // are added.
        val includePath = project.configurations.findByName("includePath")
        if (includePath != null) {
            include.from(includePath)
        }
    }

    fun os(action: Action<in ExtensiblePolymorphicDomainObjectContainer<in OsNativeSource<*>>>) {
        action.execute(os)
    }

    /**
     * The library lookup throws if the name is unknown, and the cast fails if it is not a
     * RootNativeSource. For every platform, the library's build directory is added to this
     * source's libPaths through a provider map, so it is read only when the task runs. Both build
     * tasks must already be registered under buildTaskName, or named throws.
     */
    fun dependsOn(name: String) {
        val library = project.the<NiagaraNativeExtension>().libraries.getByName(name) as RootNativeSource

        for (platform in project.the<NiagaraNativeExtension>().platforms) {
            val dependentTask = project.tasks.named(platform.buildTaskName(library), AbstractNativeBuild::class)

            project.tasks.named(platform.buildTaskName(this), AbstractNativeBuild::class) {
                libPaths.from(dependentTask.map { it.buildDir })
            }
        }
    }

    /**
     * Returns the platforms that match the given filters.
     */
    private fun supportedPlatformsFor(os: String, arch: String?): List<NiagaraNativePlatform> =
        project.the<NiagaraNativeExtension>().platforms.filter { x ->
            x.os.name.lowercase(ENGLISH) == os && (arch == null || x.arch.lowercase(ENGLISH) == arch)
        }.also {
            // A null arch matches any architecture, so only the OS must match; an empty result
            // fails configuration instead of silently disabling nothing.
            require(it.isNotEmpty()) { "No platform claims to support OS $os, arch $arch" }
        }

    /**
     * Disables tasks for all platforms that meet the given conditions.
     */
    private fun disableTasksForPlatforms(project: Project, platforms: Iterable<NiagaraNativePlatform>) {
        configurePlatformTasksEnablement(project, platforms, enabled = false)
    }

    /**
     * Enables tasks for all platforms that meet the given conditions.
     */
    private fun enableTasksForPlatforms(project: Project, platforms: Iterable<NiagaraNativePlatform>) {
        configurePlatformTasksEnablement(project, platforms, enabled = true)
    }

    /**
     * Configures the tasks for all platforms that meet the given conditions.
     *
     * @param enabled whether the matching platforms' tasks will be enabled or disabled
     */
    private fun configurePlatformTasksEnablement(project: Project, platforms: Iterable<NiagaraNativePlatform>,
                                                 enabled: Boolean) {
        // named fails if a platform's build task is not yet registered; configure runs lazily when
        // the task is realized.
        for (platform in platforms) {
            project.tasks.named(platform.buildTaskName(this)).configure {
                this.enabled = enabled
            }
        }
    }

    inner class OsNativeSourceFactory<T : OsNativeSource<*>>(private val cls: KClass<T>) : NamedDomainObjectFactory<T> {
        override fun create(name: String): T {
            // The name must be an Os constant and must also equal some platform's lowercased OS
            // name, or creation throws. Every platform of that OS gets its build task enabled,
            // which undoes earlier disabling by arch or platform factories.
            val os = Os.valueOf(name)
            val supportedPlatforms = supportedPlatformsFor(name, null)

            enableTasksForPlatforms(project, supportedPlatforms)

            val entity = objectFactory.newInstance(cls.java, name, this@RootNativeSource)

            // For example, an OS named abc would pull includes from a configuration named
            // includePathAbc, if one exists.
            project.configurations.findByName("includePath${name.capitalize(ENGLISH)}")?.let {
                entity.include.from(it)
            }

            // OS-specific headers live in per-OS subfolders of the shared include roots, named by
            // the Os entry's includeName.
            entity.include.from(mainSrcNative.dir("npsdk/include/${os.includeName}"),
                                mainSrcNative.dir("tridium/include/${os.includeName}"))

            if (type.isTest()) {
                entity.include.from(testSrcNative.dir("npsdk/include/${os.includeName}"),
                                    testSrcNative.dir("tridium/include/${os.includeName}"))
            }

            return entity
        }
    }

    inner class ArchNativeSourceFactory<T : ArchNativeSource<out NativeSource>>(private val cls: KClass<out T>,
                                                                                private val os: OsNativeSource<*>) :
            NamedDomainObjectFactory<T> {
        /**
         * os.arch is checked before the new entry is added to it, so only the first architecture
         * triggers the disable step.
         */
        override fun create(name: String): T {
            val osName = os.name

            // first architecture declared for this OS: disable the tasks of all the OS's platforms,
            // then enable only those matching this architecture
            if (os.arch.isEmpty()) {
                disableTasksForPlatforms(project, supportedPlatformsFor(osName, null))
            }

            // Example: if an OS has platforms for arch x and y, declaring x disables both and
            // re-enables x; declaring y later only enables y, leaving x on.
            enableTasksForPlatforms(project, supportedPlatformsFor(osName, name))

            return objectFactory.newInstance(cls.java, name, this@RootNativeSource, os)
        }
    }

    inner class PlatformNativeSourceFactory<T : NativeSource>(private val cls: KClass<out T>,
                                                              private val arch: ArchNativeSource<*>) :
            NamedDomainObjectFactory<T> {
        override fun create(name: String): T {
            // getByName throws if no platform has this name.
            val platform = project.the<NiagaraNativeExtension>().platforms.getByName(name)

            // first platform declared for this architecture: disable the tasks of all platforms for the OS/arch,
            // then enable only this platform
            if (arch.platform.isEmpty()) {
                disableTasksForPlatforms(project,
                                         supportedPlatformsFor(platform.os.name.lowercase(ENGLISH), platform.arch))
            }

            // Example: if an arch has platforms p and q, declaring p disables both and enables p;
            // declaring q afterwards adds q.
            enableTasksForPlatforms(project, listOf(platform))

            return objectFactory.newInstance(cls.java, name, this@RootNativeSource, arch)
        }
    }
}
