/*
 * Turns a project into a Niagara module build: it applies the root Niagara plugin and the Java
 * plugins, then adds a moduleTest source set with its own published variant. It also adds
 * dependency buckets whose contents are merged into the module jars, manifest models written into
 * META-INF, and slotomatic, javadoc and Niagara test tasks. apply() runs the steps in a fixed
 * order, because later steps look up by name the source sets, configurations and tasks that
 * earlier steps create. Legacy source directories are applied only after evaluation, once the
 * build script has chosen a layout.
 */
package com.tridium.gradle.plugins.module

import com.tridium.extensions.clearValue
import com.tridium.gradle.plugins.module.util.UberjarCopySpec
import com.tridium.gradle.plugins.module.extension.LegacyNiagaraModuleExtension
import com.tridium.gradle.plugins.module.task.MigrateSlotomaticTask
import com.tridium.gradle.plugins.module.task.Slotomatic
import com.tridium.gradle.plugins.module.task.SlotomaticTask
import com.tridium.gradle.plugins.module.util.ModuleXml
import com.tridium.gradle.plugins.niagara.NiagaraProjectLayout
import com.tridium.gradle.plugins.niagara.extension.NiagaraBuildConfiguration
import com.tridium.gradle.plugins.niagara.extension.NiagaraEnvironment
import com.tridium.gradle.plugins.niagara.extension.NiagaraProjectExtension
import com.tridium.gradle.plugins.niagara.task.RunNiagaraTestTask
import com.tridium.gradle.plugins.util.WriteModuleXml
import org.gradle.api.Action
import org.gradle.api.InvalidUserDataException
import org.gradle.api.JavaVersion
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.artifacts.Configuration
import org.gradle.api.artifacts.ConfigurationContainer
import org.gradle.api.artifacts.Dependency
import org.gradle.api.artifacts.ModuleDependencyCapabilitiesHandler
import org.gradle.api.artifacts.ProjectDependency
import org.gradle.api.artifacts.dsl.DependencyHandler
import org.gradle.api.attributes.AttributeContainer
import org.gradle.api.attributes.LibraryElements
import org.gradle.api.file.ArchiveOperations
import org.gradle.api.file.DuplicatesStrategy
import org.gradle.api.logging.Logger
import org.gradle.api.logging.Logging
import org.gradle.api.model.ObjectFactory
import org.gradle.api.plugins.JavaPlugin
import org.gradle.api.plugins.JavaPluginExtension
import org.gradle.api.tasks.SourceSet
import org.gradle.api.tasks.SourceSetContainer
import org.gradle.api.tasks.bundling.Jar
import org.gradle.api.tasks.compile.JavaCompile
import org.gradle.api.tasks.javadoc.Javadoc
import org.gradle.api.tasks.Delete
import org.gradle.kotlin.dsl.configure
import org.gradle.kotlin.dsl.create
import org.gradle.kotlin.dsl.get
import org.gradle.kotlin.dsl.named
import org.gradle.kotlin.dsl.register
import org.gradle.kotlin.dsl.the
import org.gradle.kotlin.dsl.withType
import org.gradle.language.base.plugins.LifecycleBasePlugin
import org.gradle.plugins.ide.idea.model.IdeaModel
import java.net.InetAddress
import java.net.UnknownHostException
import javax.inject.Inject

/**
 * Creates a dependency on the module test capability of a project dependency.
 */
fun DependencyHandler.moduleTestJar(notation: Any): Dependency {
    // create() only builds the dependency and does not add it anywhere, so the caller still has to
    // place it in a configuration. For a project dependency on project "foo", the capability
    // required is "com.tridium.project:foo-module-test". Any other notation is rejected.
    val dependency = create(notation)
    if (dependency is ProjectDependency) {
        dependency.capabilities(object : Action<ModuleDependencyCapabilitiesHandler> {
            override fun execute(t: ModuleDependencyCapabilitiesHandler) {
                t.requireCapabilities("com.tridium.project:${dependency.dependencyProject.name}-module-test")
            }
        })
        return dependency
    }
    throw InvalidUserDataException("The 'moduleTestJar' notation is only useful for project dependencies. Use 'moduleTestApi' or 'moduleTestImplementation'")
}

public open class NiagaraModulePlugin @Inject constructor() : Plugin<Project> {

    /**
     * Gradle instantiates the plugin through a generated subclass that overrides this getter with
     * the injected service. The throwing body only runs if the class is created directly. The
     * service is used to read the archives in the uberjar classpaths.
     */
    @get:Inject
    open val archiveOperations: ArchiveOperations
        get() = throw UnsupportedOperationException()

    override fun apply(project: Project) {
        // This is applied before anything below reads extensions from the root project.
        project.rootProject.apply { plugin("com.tridium.niagara") }
        // java-library, then the per-project extension read after evaluation, the compile-task
        // extensions and jar signing.
        project.apply(ApplyJavaPluginsAction)

        // The main source set exists only because the Java plugin was applied on the previous
        // line, so this lookup must stay after it.
        val mainSourceSet = project.the<SourceSetContainer>().getByName(SourceSet.MAIN_SOURCE_SET_NAME)

        // The moduleTest source set must be created before the variant, configuration, task and
        // legacy-layout steps, since they all refer to it or to its derived configuration and task
        // names.
        configureJavaConvention(project)
        val moduleTestSourceSet = createNiagaraModuleTestSourceSet(project)
        registerModuleTestVariant(project, moduleTestSourceSet)

        configureConfigurations(project, mainSourceSet, moduleTestSourceSet)

        registerModuleTasks(project, mainSourceSet, moduleTestSourceSet)

        registerJavadocTasks(project)
        registerSlotomaticTasks(project)

        registerNiagaraTestTasks(project, moduleTestSourceSet)

        configureCleanTask(project)
        configureJavaCompileTasks(project)

        configureIdeaPlugin(project, moduleTestSourceSet)

        // This is deferred so that the layout set in the build script is visible. Reading it
        // earlier would see only the default.
        project.afterEvaluate(::maybeConfigureLegacySourceSets)
    }

    private fun configureJavaConvention(project: Project) {
        project.configure<JavaPluginExtension> {
            // Both source and target are pinned to Java 8 for all source sets.
            sourceCompatibility = JavaVersion.VERSION_1_8
            targetCompatibility = JavaVersion.VERSION_1_8
        }
    }

    /**
     * setSrcDirs replaces the default directories rather than adding to them, so main reads only
     * "src" and moduleTest reads only "srcTest". Both named() lookups fail if the source set does
     * not exist yet.
     */
    internal fun Project.configureLegacySourceSets() {
        configure<SourceSetContainer> {
            // legacy layout keeps sources and resources side by side
            named(SourceSet.MAIN_SOURCE_SET_NAME) {
                java.setSrcDirs(listOf("src"))
                resources.setSrcDirs(listOf("src"))
            }
            named(NIAGARA_MODULE_TEST_SOURCE_SET_NAME) {
                java.setSrcDirs(listOf("srcTest"))
                resources.setSrcDirs(listOf("srcTest"))
            }
        }
    }

    private fun createNiagaraModuleTestSourceSet(project: Project): SourceSet {
        val sourceSets = project.the<SourceSetContainer>()
        // create() fails if a source set with this name already exists. The Java plugin derives
        // configuration and task names from it, such as moduleTestImplementation and
        // moduleTestJar.
        return sourceSets.create(NIAGARA_MODULE_TEST_SOURCE_SET_NAME)
    }

    private fun registerModuleTestVariant(project: Project, moduleTestSourceSet: SourceSet) {
        // The capability is the one moduleTestJar() asks for.
        project.configure<JavaPluginExtension>(ModuleTestVariantConfigurer(project, moduleTestSourceSet))
    }

    private fun configureConfigurations(project: Project, mainSourceSet: SourceSet, moduleTestSourceSet: SourceSet) {
        // Each uberjar bucket gets a resolvable companion named by appending "Classpath", for
        // example "uberjar" becomes "uberjarClasspath". The jar tasks later read these companions.
        // nre and testNre only feed other configurations.
        val uberjar = project.configurations.createDependencyBucketConfiguration(UBERJAR_CONFIGURATION_NAME)
        project.configurations.createResolvableConfiguration(uberjar)
        val testUberjar = project.configurations.createDependencyBucketConfiguration(TEST_UBERJAR_CONFIGURATION_NAME)
        project.configurations.createResolvableConfiguration(testUberjar)
        // nre
        val nre = project.configurations.createDependencyBucketConfiguration(NRE_CONFIGURATION_NAME)
        // testing nre
        val testNre = project.configurations.createDependencyBucketConfiguration(TEST_NRE_CONFIGURATION_NAME)

        val mainCompileClasspath = project.configurations.getByName(mainSourceSet.compileClasspathConfigurationName)
        // Project dependencies on this classpath resolve to their jar artifacts instead of class
        // directories. The same classpath is also searched for dependencies by the main manifest.
        mainCompileClasspath.forceJarDependency(project.objects)
        val moduleTestCompileClasspath = project.configurations.getByName(moduleTestSourceSet.compileClasspathConfigurationName)
        moduleTestCompileClasspath.forceJarDependency(project.objects)
        moduleTestCompileClasspath.extendsFrom(testUberjar)

        // Through api, uberjar and nre dependencies reach both this module's compile classpath and
        // its consumers. The moduleTest buckets stay internal through implementation.
        project.configurations.getByName(mainSourceSet.apiConfigurationName).extendsFrom(uberjar, nre)
        project.configurations.getByName(moduleTestSourceSet.implementationConfigurationName).extendsFrom(testUberjar, testNre)

        // Test code compiles against this project itself through compileOnly, so the main output
        // stays off the test runtime classpath. The niagara test task adds the main jar to its
        // classpath explicitly.
        project.dependencies.add(moduleTestSourceSet.compileOnlyConfigurationName, project.dependencies.create(project))
    }

    private fun Configuration.forceJarDependency(objects: ObjectFactory): AttributeContainer {
        // This requests the standard "jar" library-elements attribute on the configuration and
        // returns its attribute container.
        return attributes.attribute(LibraryElements.LIBRARY_ELEMENTS_ATTRIBUTE, objects.named(LibraryElements::class.java, LibraryElements.JAR))
    }

    private fun registerModuleTasks(project: Project, mainSourceSet: SourceSet, moduleTestSourceSet: SourceSet) {
        // main
        val moduleXml = project.extensions.create(MODULE_MANIFEST_EXTENSION, ModuleXml::class.java, project)
        moduleXml.apply {
            name.set(project.name)
            buildHost.set(HOST_NAME)
            includeFiles.from("module-include.xml", "module-permissions.xml")
            dependencySearchClasspath.from(project.configurations.getByName(mainSourceSet.compileClasspathConfigurationName))
        }
        // The legacy extension receives the same ModuleXml instance that the tasks use.
        project.extensions.create<LegacyNiagaraModuleExtension>(NIAGARA_MODULE_EXTENSION, moduleXml)
        val writeModuleXml = project.tasks.register<WriteModuleXml>("writeModuleXml", moduleXml)
        writeModuleXml.configure(ModuleXmlOutputConfigurer)
        writeModuleXml.configure {
            group = NIAGARA_GROUP
        }

        val providers = project.providers
        val niagaraEnvironment = project.rootProject.the<NiagaraEnvironment>()
        val jarTask = project.tasks.named<Jar>(mainSourceSet.jarTaskName) {
            // META-INF receives the output of writeModuleXml, which adds a task dependency. The
            // manifest is derived from the same model.
            metaInf(JarMetaInfAction(writeModuleXml))
            manifest(JarManifestAction(moduleXml))
            // The first copy of a path wins, so the module's own classes win over uberjar ones.
            duplicatesStrategy = DuplicatesStrategy.EXCLUDE
            // The uberjarClasspath configuration is fetched while the jar task is configured, so
            // it must already exist; configureConfigurations runs earlier for this reason.
            from(UberjarCopySpec(archiveOperations, project.configurations[UBERJAR_CLASSPATH_CONFIGURATION_NAME]))
            from("module.palette")
            from("module.lexicon", JarLexiconAction(project.name))
        }

        project.tasks.named<JavaCompile>(mainSourceSet.compileJavaTaskName) {
            // The manifest model is registered as a compile input, so a change to it makes
            // compileJava out of date.
            inputs.property("Module Xml", moduleXml)
        }

        // test
        val testModuleXml = project.extensions.create(TEST_MODULE_MANIFEST_EXTENSION, ModuleXml::class.java, project)
        testModuleXml.apply {
            name.set(moduleXml.name.map { "${it}Test" })
            bajaVersion.set(moduleXml.bajaVersion)
            preferredSymbol.set(moduleXml.preferredSymbol)
            moduleName.set(moduleXml.moduleName.map { "${it}Test" })
            runtimeProfile.set(moduleXml.runtimeProfile)
            vendor.set(moduleXml.vendor)
            vendorVersion.set(moduleXml.vendorVersion)
            description.set("Tests for module ${project.name}")
            buildHost.set(HOST_NAME)
            // The value is cleared and then finalized, so the test manifest never carries module
            // info. Any later attempt to set it fails.
            niagaraModuleInfo.clearValue()
            niagaraModuleInfo.finalizeValue()
            includeFiles.from("moduleTest-include.xml", "moduleTest-permissions.xml")
            // The main jar task is added, so the test manifest can find the main module as a
            // dependency and the main jar is built first.
            dependencySearchClasspath.from(project.configurations.getByName(moduleTestSourceSet.compileClasspathConfigurationName), jarTask)
            nre.set(true)
            installable.set(true)
            moduleParts.empty()
            isTestModule.set(true)
        }
        val writeTestModuleXml = project.tasks.register<WriteModuleXml>("writeTestModuleXml", testModuleXml)
        writeTestModuleXml.configure(TestModuleXmlOutputConfigurer)
        writeTestModuleXml.configure {
            group = NIAGARA_GROUP
        }
        // The provider is evaluated only when the task is about to run. A moduleTest source set
        // with no files therefore skips the test jar instead of producing an empty module.
        val moduleTestJarOnlyIfSpec = ProviderWrappingSpec(providers.provider { !moduleTestSourceSet.allSource.isEmpty })
        val moduleTestJar = project.tasks.named<Jar>(moduleTestSourceSet.jarTaskName) {
            metaInf(ModuleTestMetaInfAction(writeTestModuleXml))
            onlyIf(moduleTestJarOnlyIfSpec)
            duplicatesStrategy = DuplicatesStrategy.EXCLUDE
            from(UberjarCopySpec(archiveOperations, project.configurations[TEST_UBERJAR_CLASSPATH_CONFIGURATION_NAME]))
        }
        project.tasks.named("assemble") {
            // assemble also builds the test jar, subject to that onlyIf.
            dependsOn(moduleTestJar)
        }

        // "testModule" is an alias task. Its onlyIf reuses the jar task's own spec, so both report
        // skipped together when there are no test sources.
        project.tasks.register(LEGACY_MODULE_TEST_JAR_TASK) {
            dependsOn(moduleTestJar)
            onlyIf {
                moduleTestJar.get().onlyIf.isSatisfiedBy(moduleTestJar.get())
            }
        }
    }

    private fun registerJavadocTasks(project: Project) {
        val javadoc = project.tasks.named<Javadoc>(JavaPlugin.JAVADOC_TASK_NAME) {
            // quiet() suppresses non-error javadoc output.
            options { quiet() }
        }

        // from(javadoc) adds both the generated docs and a dependency on the javadoc task. The jar
        // gets the "javadoc" classifier.
        project.tasks.register<Jar>(JAVADOC_JAR_TASK_NAME) {
            from(javadoc)
            archiveClassifier.set("javadoc")
        }
    }

    private fun registerSlotomaticTasks(project: Project) {
        project.tasks.register<Slotomatic>(SLOTOMATIC_TASK) {
            group = NIAGARA_GROUP
        }
        project.tasks.register<MigrateSlotomaticTask>(MIGRATE_SLOTOMATIC_TASK) {
            group = NIAGARA_GROUP
        }

        // configureEach also reaches SlotomaticTask instances registered later or by other code.
        project.tasks.withType<SlotomaticTask>().configureEach {
            group = NIAGARA_GROUP
        }
    }

    private fun registerNiagaraTestTasks(project: Project, moduleTestSourceSet: SourceSet) {
        val moduleTestJar = project.tasks.named(moduleTestSourceSet.jarTaskName)
        val skipTests = project.rootProject.the<NiagaraBuildConfiguration>().skipTestsGradleProperty
        // The test run needs the packaged test module, not just compiled classes, hence the
        // dependency on its jar; any value of skipTests on the root project skips it.
        val niagaraTest = project.tasks.register(NIAGARA_TEST_TASK, RunNiagaraTestTask::class.java,
            NiagaraTestTaskConfigurator(project, moduleTestJar, moduleTestSourceSet, skipTests))
        niagaraTest.configure {
            group = NIAGARA_GROUP
            description = "Runs the Niagara tests of ${project.name}"
        }
        // check therefore runs the Niagara tests, unless the task's own onlyIf conditions skip
        // them.
        project.tasks.named("check") {
            dependsOn(niagaraTest)
        }
    }

    private fun configureCleanTask(project: Project) {
        project.tasks.named<Delete>(LifecycleBasePlugin.CLEAN_TASK_NAME) {
            // This deletes the whole build directory, not only the outputs Gradle tracks.
            delete(project.layout.buildDirectory)
        }
    }

    private fun configureJavaCompileTasks(project: Project) {
        // These settings apply to every JavaCompile task, including moduleTest compilation.
        project.tasks.withType<JavaCompile>().configureEach {
            options.encoding = Charsets.UTF_8.name()
            options.isIncremental = true
            options.compilerArgs.add("-Xlint:unchecked")
        }
    }

    private fun configureIdeaPlugin(project: Project, moduleTestSourceSet: SourceSet) {
        // withPlugin runs immediately if "idea" is already applied, or later when it is. The
        // moduleTest directories are appended to the existing test source dirs.
        project.pluginManager.withPlugin("idea") {
            project.configure<IdeaModel> {
                module {
                    testSourceDirs = testSourceDirs + moduleTestSourceSet.allSource.srcDirs
                }
            }
        }
    }

    private fun maybeConfigureLegacySourceSets(project: Project) {
        val ext = project.the<NiagaraProjectExtension>()
        // get() throws if the layout property has no value, so the niagara project extension must
        // supply one by this point.
        if (ext.niagaraProjectLayout.get() == NiagaraProjectLayout.NIAGARA_LEGACY) {
            project.configureLegacySourceSets()
        }
    }

    private fun ConfigurationContainer.createDependencyBucketConfiguration(name: String): Configuration {
        // maybeCreate reuses a configuration that already exists under this name. The flags below
        // then overwrite its settings instead of failing. The configuration is neither resolvable
        // nor consumable, so it only collects declared dependencies.
        return maybeCreate(name).apply {
            isCanBeResolved = false
            isCanBeConsumed = false
            isVisible = false
            isTransitive = true
            description = "Provided dependencies ($name)"
        }
    }

    private fun ConfigurationContainer.createResolvableConfiguration(baseConfiguration: Configuration): Configuration {
        // "testUberjar" becomes "testUberjarClasspath", matching
        // TEST_UBERJAR_CLASSPATH_CONFIGURATION_NAME.
        val resolvableConfigurationName = "${baseConfiguration.name}Classpath"
        return maybeCreate(resolvableConfigurationName).apply {
            isCanBeResolved = true
            isCanBeConsumed = false
            isVisible = false
            isTransitive = true
            description = "Resolvable configuration for ${baseConfiguration.name}"
            extendsFrom(baseConfiguration)
        }
    }

    public companion object {
        public const val NIAGARA_GROUP: String = "niagara"
        public const val UBERJAR_CONFIGURATION_NAME: String = "uberjar"
        public const val UBERJAR_CLASSPATH_CONFIGURATION_NAME: String = "uberjarClasspath"
        public const val TEST_UBERJAR_CONFIGURATION_NAME: String = "testUberjar"
        public const val TEST_UBERJAR_CLASSPATH_CONFIGURATION_NAME: String = "testUberjarClasspath"
        public const val NRE_CONFIGURATION_NAME: String = "nre"
        public const val TEST_NRE_CONFIGURATION_NAME: String = "testNre"

        public const val NIAGARA_MODULE_TEST_SOURCE_SET_NAME: String = "moduleTest"
        /**
         * This value matches the runtime classpath name that Gradle derives for the moduleTest
         * source set.
         */
        public const val NIAGARA_MODULE_TEST_RUNTIME_CLASSPATH_CONFIGURATION_NAME: String = "moduleTestRuntimeClasspath"

        public const val MODULE_TASK: String = JavaPlugin.JAR_TASK_NAME
        /**
         * This value matches the jar task name that Gradle derives for the moduleTest source set.
         */
        public const val MODULE_TEST_JAR_TASK: String = "moduleTestJar"
        public const val LEGACY_MODULE_TEST_JAR_TASK: String = "testModule"
        public const val SLOTOMATIC_TASK: String = "slotomatic"
        public const val MIGRATE_SLOTOMATIC_TASK: String = "migrateSlotomatic"
        public const val NIAGARA_TEST_TASK: String = "niagaraTest"
        public const val JAVADOC_JAR_TASK_NAME: String = "javadocJar"

        public const val NIAGARA_MODULE_EXTENSION: String = "niagaraModule"
        public const val MODULE_MANIFEST_EXTENSION: String = "moduleManifest"
        public const val TEST_MODULE_MANIFEST_EXTENSION: String = "testModuleManifest"

        @JvmStatic
        public val HOST_NAME: String = try {
            InetAddress.getLocalHost().hostName
        } catch (ignored: UnknownHostException) {
            "unknown"
        }

        public val LOG: Logger = Logging.getLogger(NiagaraModulePlugin::class.java)
    }

}
