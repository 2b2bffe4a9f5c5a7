/*
 * Backs the native-build DSL: containers for javah headers, target platforms and five kinds of
 * native sources, plus a copy action that places generated JNI headers. Adding a platform creates
 * its configurations and a lifecycle task named after it. Adding any source locks the platform
 * container and registers one build task per existing platform. Each build task reads the
 * platform's link-path configuration and publishes its outputs on outgoing configurations with
 * builtBy, so resolving them runs the build. All platforms must be declared before the first
 * source, since a later platform throws.
 */
package com.tridium.gradle.plugins.natives.extension

import com.tridium.gradle.plugins.natives.source.JavahSource
import org.gradle.api.Action
import org.gradle.api.NamedDomainObjectContainer
import org.gradle.api.file.CopySpec
import com.tridium.gradle.plugins.natives.BinaryType
import com.tridium.gradle.plugins.natives.CompilerFamily
import com.tridium.gradle.plugins.natives.NiagaraNativeExtension
import com.tridium.gradle.plugins.natives.NiagaraNativePlatform
import com.tridium.gradle.plugins.natives.asConfigurationName
import com.tridium.gradle.plugins.natives.createBinaryProducerConfigurations
import com.tridium.gradle.plugins.natives.createLinkPathConfiguration
import com.tridium.gradle.plugins.natives.createRuntimeElementsConfiguration
import com.tridium.gradle.plugins.natives.source.RootNativeSource
import com.tridium.gradle.plugins.natives.task.AbstractNativeBuild
import com.tridium.gradle.plugins.natives.task.GccBuild
import com.tridium.gradle.plugins.natives.task.Win32Build
import com.tridium.gradle.plugins.niagara.NiagaraProjectLayout
import com.tridium.gradle.plugins.niagara.extension.NiagaraProjectExtension
import javax.inject.Inject
import org.gradle.api.NamedDomainObjectFactory
import org.gradle.api.Project
import org.gradle.api.artifacts.ProjectDependency
import org.gradle.api.artifacts.component.ProjectComponentIdentifier
import org.gradle.api.provider.Property
import org.gradle.api.tasks.TaskProvider
import org.gradle.kotlin.dsl.get
import org.gradle.kotlin.dsl.newInstance
import org.gradle.kotlin.dsl.property
import org.gradle.kotlin.dsl.register
import org.gradle.kotlin.dsl.the

////////////////////////////////////////////////////////////////////////////////
// NiagaraNativeExtension
////////////////////////////////////////////////////////////////////////////////

/** Creates an [Action] from the [NamedDomainObjectContainer] to provide a list of copy specs that
 * map from the header name to the devkit directory.
 */
fun NamedDomainObjectContainer<JavahSource>.asCopyAction(): Action<in CopySpec> =
    Action<CopySpec> {
        // Keys each entry by its expected header name: src with dots turned into underscores, plus
        // .h, so com.acme.Foo gives com_acme_Foo.h. If two entries share a key, the later one
        // wins.
        val headerToJavahSource = associateBy { "${it.src.get().replace('.', '_')}.h" }
        eachFile {
            // A copied file without a matching entry aborts the copy. Other files go to npsdk or
            // tridium include/jni according to the entry's npsdk flag, keeping only the text after
            // the last underscore, so com_acme_Foo.h with npsdk true becomes
            // npsdk/include/jni/Foo.h.
            val destinationDirectory = if (!headerToJavahSource.containsKey(name)) {
                throw NoSuchElementException("No javah entry for header ${name} found")
            } else if (headerToJavahSource.getValue(name).npsdk.get()) {
                "npsdk/include/jni/" + name.split('_').last()
            } else {
                "tridium/include/jni/" + name.split('_').last()
            }
            // Assigning path replaces the whole relative path, so the file is renamed as well as
            // moved.
            path = destinationDirectory
        }
    }

abstract class DefaultNiagaraNativeExtension @Inject constructor(protected val project: Project)
    : NiagaraNativeExtension {

    private inner class NativePlatformFactory(private val project: Project) : NamedDomainObjectFactory<NiagaraNativePlatform> {
        override fun create(name: String): NiagaraNativePlatform {
            // The flag is set by the first source created, so this keeps every platform paired
            // with a build task for each source.
            if (platformsReadOnly.get()) {
                throw IllegalStateException("Platform container is read-only")
            }

            val platform = NiagaraNativePlatform(name)

            // These are registered before any build task exists; registerTaskForNativePlatform
            // finds the linkPath and nativeRuntimeElements configurations by name and skips any
            // that are absent.
            project.createLinkPathConfiguration(platform)
            project.createRuntimeElementsConfiguration(platform)
            project.createBinaryProducerConfigurations(platform)

            // Build tasks for this platform are added to this task's dependencies by looking it up
            // by name, and that lookup fails if the task is missing.
            project.tasks.register(name) {
                group = "niagara native"
                description = "Build all natives for platform $name"
            }

            return platform
        }
    }

    private inner class RootNativeSourceFactory(private val project: Project, private val type: BinaryType)
        : NamedDomainObjectFactory<RootNativeSource> {

        /**
         * Shared by the five source containers, differing only in the BinaryType; name, type and
         * project become the source's constructor arguments.
         */
        override fun create(name: String): RootNativeSource {
            // once a native source exists, no further platforms may be added
            platformsReadOnly.set(true)

            val source = project.objects.newInstance<RootNativeSource>(name, type, project)

            // Since platforms are now locked, the tasks made here cover every platform this source
            // will ever have.
            for(platform in platforms) {
                registerTaskForNativePlatform(project, platform, source)
            }

            val niagaraProjectLayout = project.the<NiagaraProjectExtension>()
                    .niagaraProjectLayout.get()
            // Only the legacy layout sets main and test directories here; the Maven layouts keep
            // what RootNativeSource provides.
            when(niagaraProjectLayout) {
                NiagaraProjectLayout.NIAGARA_LEGACY -> {
                    source.mainSrcNative.set(project.layout.projectDirectory.dir("src/native"))
                    source.testSrcNative.set(project.layout.projectDirectory.dir("srcTest/native"))
                }
                NiagaraProjectLayout.NIAGARA_MAVEN, NiagaraProjectLayout.MAVEN -> {}
            }


            return source
        }
    }

    private fun registerTaskForNativePlatform(
            project: Project,
            platform: NiagaraNativePlatform,
            source: RootNativeSource): TaskProvider<out AbstractNativeBuild> {

        val taskName = platform.buildTaskName(source)

        // Gcc platforms build with GccBuild and Vs platforms with Win32Build.
        val taskClass = when(platform.compiler) {
            CompilerFamily.Gcc -> GccBuild::class
            CompilerFamily.Vs -> Win32Build::class
        }

        val task = project.tasks.register(taskName, taskClass)
        task.configure {
            group = "niagara native"
            description = "Build ${source.name} ${source.type} for platform ${platform.name}"

            // Registered disabled, so Gradle skips the task unless its enabled flag is later set
            // to true.
            enabled = false

            rootNativeSource.set(source)
            this.platform.set(platform)

            // Without a linkPath configuration for the platform, libPaths and indirectLibPaths get
            // nothing from here.
            project.configurations.findByName("linkPath${platform.asTaskName()}")
                    ?.let { config ->
                        libPaths.from(config)

                        // leave out artifacts of projects that are direct native implementation dependencies
                        indirectLibPaths.from(config.incoming
                                .artifactView {
                                    // Runs at resolution time: a project component is dropped when
                                    // nativeImplementation declares a ProjectDependency on its
                                    // path, and other components are kept. With
                                    // nativeImplementation on :a and linkPath resolving :a and :b,
                                    // only the files of :b reach indirectLibPaths.
                                    // nativeImplementation must exist by then, because the indexed
                                    // lookup throws otherwise.
                                    componentFilter { componentId ->
                                        when(componentId) {
                                            is ProjectComponentIdentifier -> {
                                                project.configurations["nativeImplementation"].dependencies
                                                        .filterIsInstance<ProjectDependency>()
                                                        .none { it.dependencyProject.path == componentId.projectPath }
                                            }
                                            else -> true
                                        }
                                    }
                                }
                                .files
                        )
                    }
        }

        // bind buildDir to outgoing runtime elements
        if(source.type.isLibrary()) {
            // Library sources also publish the task's buildDir on the runtime elements
            // configuration; builtBy makes resolving that artifact run this task.
            project.configurations.findByName(
                    "nativeRuntimeElements${platform.asTaskName()}")
                    ?.let {
                        it.outgoing {
                            val buildDirArt = task.flatMap { t -> t.buildDir }
                            artifact(buildDirArt) {
                                builtBy(task)
                            }
                        }
                    }
        }

        // bind the task output artifact to the outgoing configuration
        project.configurations.findByName(source.type.asConfigurationName(platform))
                ?.let { config ->
                    config.outgoing {
                        // The target output goes on the configuration named for the binary type
                        // and platform; if none exists, nothing is published.
                        val npi = task.flatMap { t -> t.target }
                        artifact(npi) {
                            builtBy(task)
                        }
                    }
                }

        project.tasks.named(platform.name) {
            dependsOn(task)
        }

        return task
    }

    /**
     * Plain JavahSource entries built from the name alone; asCopyAction reads their src and npsdk.
     */
    override val javah: NamedDomainObjectContainer<JavahSource> = project.objects.domainObjectContainer(
            JavahSource::class.java,
            object : NamedDomainObjectFactory<JavahSource> {
                override fun create(name: String): JavahSource {
                    return project.objects.newInstance<JavahSource>(name)
                }
            })

    final override val libraries: NamedDomainObjectContainer<RootNativeSource>
    final override val testLibraries: NamedDomainObjectContainer<RootNativeSource>
    final override val executables: NamedDomainObjectContainer<RootNativeSource>
    final override val testExecutables: NamedDomainObjectContainer<RootNativeSource>
    final override val controlPanels: NamedDomainObjectContainer<RootNativeSource>

    override val platforms: NamedDomainObjectContainer<NiagaraNativePlatform> = project.objects.domainObjectContainer(
            NiagaraNativePlatform::class.java, NativePlatformFactory(project))

    /**
     * Starts false and turns true on the first source created in any of the five containers;
     * nothing here resets it.
     */
    val platformsReadOnly: Property<Boolean> = project.objects.property<Boolean>().apply {
        convention(false)
    }

    /**
     * Each container's factory carries one BinaryType, which picks the outgoing configuration and
     * whether buildDir is published.
     */
    init {
        libraries = project.objects.domainObjectContainer(RootNativeSource::class.java,
                RootNativeSourceFactory(project, BinaryType.Library))

        testLibraries = project.objects.domainObjectContainer(RootNativeSource::class.java,
                RootNativeSourceFactory(project, BinaryType.TestLibrary))

        executables = project.objects.domainObjectContainer(RootNativeSource::class.java,
                RootNativeSourceFactory(project, BinaryType.Executable))

        testExecutables = project.objects.domainObjectContainer(RootNativeSource::class.java,
                RootNativeSourceFactory(project, BinaryType.TestExecutable))

        controlPanels = project.objects.domainObjectContainer(RootNativeSource::class.java,
                RootNativeSourceFactory(project, BinaryType.ControlPanel))
    }

}
