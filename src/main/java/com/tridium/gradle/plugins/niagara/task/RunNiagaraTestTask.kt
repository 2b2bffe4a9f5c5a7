package com.tridium.gradle.plugins.niagara.task

import org.gradle.api.file.DirectoryProperty
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.Property
import org.gradle.api.provider.Provider
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.JavaExec
import org.gradle.api.tasks.OutputDirectory
import org.gradle.work.DisableCachingByDefault

/**
 * Runs a module's tests in a forked JVM: the TestNG test classes of its test jar, only those in
 * the given groups, with reports written to the output directory. The NRE system properties (plain
 * values or providers, read when the task runs; an absent provider sets nothing) are set on the JVM.
 */
@DisableCachingByDefault(because = "test runs depend on the runtime installed outside the build")
abstract class RunNiagaraTestTask : JavaExec() {

    /** The module whose tests run. */
    @get:Input
    abstract val module: Property<String>

    /** Test groups to run (all tests when empty). */
    @get:Input
    abstract val groups: ListProperty<String>

    /**
     * TestNG writes its reports here (-d).
     */
    @get:OutputDirectory
    abstract val outputDirectory: DirectoryProperty

    /** The jar holding the module's tests. */
    @get:InputFile
    abstract val testJar: RegularFileProperty

    /**
     * Not tracked as inputs. The entries are set on the JVM in insertion order.
     */
    @get:Internal
    val nreSystemProperties: MutableMap<String, Any?> = LinkedHashMap()

    init {
        // A convention, so a build can set another main class.
        mainClass.convention("org.testng.TestNG")
    }

    override fun exec() {
        // Providers are resolved here, at execution; a null value or an absent provider sets no
        // property.
        nreSystemProperties.forEach { (key, value) ->
            (if (value is Provider<*>) value.orNull else value)?.let { systemProperty(key, it) }
        }
        systemProperty("niagara.test.module", module.get())
        args("-d", outputDirectory.get().asFile.absolutePath)
        // Without -groups, TestNG runs every test in the jar.
        if (groups.get().isNotEmpty()) {
            args("-groups", groups.get().joinToString(","))
        }
        args("-testjar", testJar.get().asFile.absolutePath)
        // Every argument and property must be added before this launches the JVM.
        super.exec()
    }
}
