package com.tridium.gradle.plugins.natives

import com.tridium.gradle.plugins.natives.source.PosixOsNativeSource
import com.tridium.gradle.plugins.natives.task.GccBuild
import java.io.File
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.api.tasks.compile.JavaCompile
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class NiagaraNativePluginTest {
    @TempDir
    lateinit var dir: File

    private fun Task.run() = actions.forEach { it.execute(this) }

    /** Lays out a native project [name] under the root with the devkit and one C library, and returns its gcc build task. */
    private fun nativeLibraryProject(root: Project, name: String): GccBuild {
        // The devkit file is named after devkitName, so devkit-gcc.properties matches the
        // platform's devkitName gcc below.
        File(dir, "gradle").mkdirs()
        // ${'$'} keeps a literal ${...} in the file, so placeholders such as ${cc.src} are left
        // for the plugin to fill. += adds an item to a list.
        File(dir, "gradle/devkit-gcc.properties").writeText("""
            cc.cmd=gcc
            cc.flags+=-fPIC
            cc.args+=-c
            cc.args+=${'$'}{cc.flags}
            cc.args+=${'$'}{cc.defines}
            cc.args+=${'$'}{cc.includes}
            cc.args+=${'$'}{cc.src}
            cc.args+=-o
            cc.args+=${'$'}{cc.out}
            ld.cmd=gcc
            ld.args+=${'$'}{ld.flags}
            ld.args+=-o
            ld.args+=${'$'}{ld.out}
            ld.args+=${'$'}{ld.objects}
        """.trimIndent())
        val projectDir = File(dir, name)
        File(projectDir, "src/native").mkdirs()
        // ANSWER is not defined in the source, so the compile succeeds only if the library's
        // define passes 42.
        File(projectDir, "src/native/hello.c").writeText("int hello(void) { return ANSWER; }\n")
        val project = ProjectBuilder.builder().withParent(root).withName(name).withProjectDir(projectDir).build()
        project.pluginManager.apply("com.tridium.niagara-native")
        val native = project.extensions.getByType(NiagaraNativeExtension::class.java)
        native.devkitPath.set(File(dir, "gradle"))
        native.localDevkitPath.set(File(dir, "local"))
        native.platforms.create("linux_x64") {
            os = Os.linux; arch = "x86_64"; devkitName = "gcc"; compiler = CompilerFamily.Gcc
        }
        native.libraries.create("hello") {
            cc.include("*.c")
            define.put("ANSWER", "42")
            os.create("linux", PosixOsNativeSource::class.java)
        }
        // The task name is built from the library, the platform and the kind: hello, linux_x64,
        // Library.
        return project.tasks.getByName("buildHelloLinuxX64Library") as GccBuild
    }

    @Test
    fun buildsACLibraryWithTheDevkitsGcc() {
        val root = ProjectBuilder.builder().withProjectDir(dir).build()
        val build = nativeLibraryProject(root, "hello")
        assertTrue(build.enabled)
        // The platform task depends on this build task and on nothing else.
        assertEquals(setOf(build), build.project.tasks.getByName("linux_x64").taskDependencies.getDependencies(null))
        // two sources of one base name in different folders both get into the library
        build.project.extensions.getByType(NiagaraNativeExtension::class.java).libraries.getByName("hello").cc.include("*/util.c")
        listOf("a", "b").forEach { File(dir, "hello/src/native/$it/util.c").apply { parentFile.mkdirs() }.writeText("int util_$it(void) { return 1; }\n") }
        build.run()

        val lib = File(dir, "hello/build/native/linux_x64/Library/hello/libhello.so")
        // An ELF file begins with a 0x7F byte followed by the letters ELF.
        assertEquals("ELF", String(lib.readBytes(), 1, 3))
        // Both symbols present means neither util.o overwrote the other.
        assertTrue(String(lib.readBytes()).let { it.contains("util_a") && it.contains("util_b") })
        // Object files are placed under lib in the library folder and named after the source's
        // base name.
        assertTrue(File(dir, "hello/build/native/linux_x64/Library/hello/lib/hello.o").isFile)

        // javah copies the JNI header that compileJava generates for a declared class
        val project = build.project
        project.pluginManager.apply("java")
        // The javah entry hello maps class com.acme.Hello. Its header is written by hand in place
        // of a real compile.
        project.extensions.getByType(NiagaraNativeExtension::class.java).javah.create("hello") { src.set("com.acme.Hello") }
        val headers = (project.tasks.getByName("compileJava") as JavaCompile).options.headerOutputDirectory.get().asFile
        File(headers, "com_acme_Hello.h").apply { parentFile.mkdirs() }.writeText("/* jni */")
        project.tasks.getByName("javah").run()
        assertEquals("/* jni */", File(dir, "hello/src/native/tridium/include/jni/Hello.h").readText())
        // a header that no javah entry declares fails, named in the message (which printed a literal {})
        File(headers, "com_acme_Other.h").writeText("/* jni */")
        val e = org.junit.jupiter.api.assertThrows<Exception> { project.tasks.getByName("javah").run() }
        // The message may sit on a wrapped cause, so the whole cause chain is searched.
        assertTrue(generateSequence<Throwable>(e) { it.cause }.any { it.message == "No javah entry for header com_acme_Other.h found" }, e.toString())
    }

    @Test
    fun aggregationInstallsThePlatformsBinaries() {
        val root = ProjectBuilder.builder().withProjectDir(dir).build()
        val build = nativeLibraryProject(root, "hello")
        val bin = ProjectBuilder.builder().withParent(root).withName("bin").withProjectDir(File(dir, "bin")).build()
        bin.pluginManager.apply("com.tridium.native-aggregation")
        bin.extensions.getByType(NativeAggregationExtension::class.java).fromPlatform("linux_x64")
        // the library built above, laid out as a prebuilt binary directory (resolving a project
        // dependency needs a full Gradle install, not the API jar)
        val prebuilt = File(dir, "prebuilt/linux_x64")
        bin.dependencies.add("nativeImplementation", bin.files(prebuilt))

        build.run()
        // The folder is read only when install runs, so copying into it after declaring the
        // dependency is enough.
        build.target.get().asFile.copyTo(File(prebuilt, "libhello.so"))
        bin.tasks.getByName("install").run()

        assertTrue(File(dir, "bin/build/niagara/bin/libhello.so").isFile)
    }
}
