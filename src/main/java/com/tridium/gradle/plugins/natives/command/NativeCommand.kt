/*
 * Compiles a set of C/C++ sources into object files and links them into one target, running each
 * command through Gradle's ExecOperations. execute() creates libDir and the target's parent
 * directory, then build() compiles every entry of ccFiles and links. Compile properties are built
 * once, lazily, by appending the includes, flags and defines of n, os and the optional arch and
 * platform onto a copy of baseProps. Each source then gets its own copy with cc.src and cc.out
 * set. Link properties are rebuilt from baseProps on each link, and their object paths come from
 * ccFiles through the same naming used when compiling, so linking relies on compile having run
 * first.
 */
package com.tridium.gradle.plugins.natives.command

import com.tridium.gradle.plugins.natives.CompilerFamily
import com.tridium.gradle.plugins.natives.NiagaraNativePlatform
import com.tridium.gradle.plugins.natives.devkit.DevkitProperties
import com.tridium.gradle.plugins.natives.source.ArchNativeSource
import com.tridium.gradle.plugins.natives.source.NativeSource
import com.tridium.gradle.plugins.natives.source.OsNativeSource
import com.tridium.gradle.plugins.natives.source.RootNativeSource
import java.io.File
import java.io.IOException
import javax.inject.Inject
import org.gradle.api.logging.Logger
import org.gradle.api.logging.Logging
import org.gradle.process.ExecOperations

/**
 * libPaths are added to the link as absolute paths after any ld.libpath entries from baseProps.
 * Every object file is written flat into libDir, and target is the linked output path.
 */
abstract class NativeCommand @Inject constructor(
    protected val n: RootNativeSource,
    protected val nativePlatform: NiagaraNativePlatform,
    protected val baseProps: DevkitProperties,
    protected val libPaths: Iterable<File> = emptyList(),
    protected val indirectLibPaths: Iterable<File> = emptyList(),
    protected val libDir: File,
    protected val target: File,
) {

    /**
     * Supplies the include, define and lib-path prefixes and the lib-name mapping used by every
     * append helper below.
     */
    protected val compiler: CompilerFamily = nativePlatform.compiler

    protected abstract val os: OsNativeSource<*>

    /**
     * When null, arch adds nothing to either compile or link properties; platform behaves the same
     * way.
     */
    protected abstract val arch: ArchNativeSource<*>?

    protected abstract val platform: NativeSource?

    protected abstract val ccFiles: Set<File>

    @get:Inject
    abstract val execOperations: ExecOperations

    /**
     * The compiler and linker are given paths inside these directories, so the directories are
     * created first. A failure here throws IOException before any command starts.
     */
    fun execute() {
        libDir.ensureDirectoryExists()
        target.parentFile.ensureDirectoryExists()
        build()
    }

    protected open fun build() {
        // Compiling must come first, because link() lists object files derived from ccFiles and
        // expects them to exist in libDir.
        compile(ccFiles)
        link()
    }

    protected fun compile(src: Set<File>) {
        src.forEach { f: File ->
            val obj = f.asObjectFile()
            cc(f, obj)
        }
    }

    internal fun link() {
        log.lifecycle("Link [$target]")
        val props = generateLinkProperties(target)
        val cmd = props.getString(LD_CMD)
        val args = props.getDevkitProperty(LD_ARGS)
        execute(cmd, args)
    }

    /**
     * A non-zero exit value is raised through rethrowFailure, so the first failing compile or link
     * stops the run.
     */
    protected open fun execute(cmd: String?, args: List<String>) {
        val result = execOperations.exec {
            executable = cmd
            this.args = args
        }
        if (result.exitValue != 0) {
            result.rethrowFailure()
        }
    }

    /**
     * Computed on the first cc() call and shared by all sources, so os, arch and platform must
     * already be usable at that point.
     */
    private val ccProperties: DevkitProperties by lazy { initializeCcProperties() }

    internal open fun initializeCcProperties(): DevkitProperties {
        // Works on a copy, so baseProps stays unchanged for generateLinkProperties.
        return baseProps.copy().also { base ->
            //includes and defines need to be handled differently because base props already has cc.includes and cc.defines
            val baseIncludes = base.getDevkitProperty(CC_INCLUDES)
            base.clearProperty(CC_INCLUDES)
            // Each base value is re-added with compiler.includeFlag in front, so a base entry
            // "inc" becomes includeFlag followed by "inc", matching the layer entries appended
            // after it.
            base.appendIncludes(CC_INCLUDES, baseIncludes)
            val baseDefines = base.getDevkitProperty(CC_DEFINES)
            base.clearProperty(CC_DEFINES)
            base.appendDefines(CC_DEFINES, baseDefines)
            //handle n, os, arch, platform source
            base.appendIncludesFromFiles(CC_INCLUDES, n.include)
            base.appendFlags(CC_FLAGS, n.ccFlag.get())
            base.appendDefinesFromMap(CC_DEFINES, n.define.get())
            base.appendIncludesFromFiles(CC_INCLUDES, os.include)
            base.appendFlags(CC_FLAGS, os.ccFlag.get())
            base.appendDefinesFromMap(CC_DEFINES, os.define.get())
            // Layers are appended in the order n, os, arch, platform, so a later layer's entries
            // follow the earlier ones under each key.
            arch?.let { t ->
                base.appendIncludesFromFiles(CC_INCLUDES, t.include)
                base.appendFlags(CC_FLAGS, t.ccFlag.get())
                base.appendDefinesFromMap(CC_DEFINES, t.define.get())
            }
            platform?.let { t ->
                base.appendIncludesFromFiles(CC_INCLUDES, t.include)
                base.appendFlags(CC_FLAGS, t.ccFlag.get())
                base.appendDefinesFromMap(CC_DEFINES, t.define.get())
            }
        }
    }

    /**
     * Copying the cached properties keeps one file's cc.src and cc.out from leaking into the next
     * file's properties.
     */
    internal fun generateCcProperties(src: File, obj: File): DevkitProperties {
        val props: DevkitProperties = ccProperties.copy()
        props.setProperty(CC_SRC, src.path)
        props.setProperty(CC_OUT, obj.path)
        return props
    }

    internal open fun generateLinkProperties(target: File): DevkitProperties {
        val props = baseProps.copy()
        // A base ld.libpath is cleared and re-added through appendLibPaths so each entry gets
        // libPathFlag. Otherwise the key is created empty before any appends.
        if (props.containsKey(LD_LIBPATH)) {
            val libPaths = props.getDevkitProperty(LD_LIBPATH)
            props.clearProperty(LD_LIBPATH)
            props.appendLibPaths(libPaths)
        } else {
            props.setProperty(LD_LIBPATH, "")
        }
        // Constructor lib paths are converted to absolute paths, while layer libPath files keep
        // their path as given.
        props.appendLibPaths(libPaths.map { f: File -> f.absolutePath })
        // ld.libs follows the same pattern, so base library names also pass through
        // mapLibNameToLinkArg.
        if (props.containsKey(LD_LIBS)) {
            val libs = props.getDevkitProperty(LD_LIBS)
            props.clearProperty(LD_LIBS)
            props.appendLibs(libs)
        } else {
            props.setProperty(LD_LIBS, "")
        }
        //handle n, os, arch, platform source
        props.appendFlags(LD_FLAGS, n.ldFlag.get())
        props.appendLibPathsFromFiles(n.libPath)
        props.appendLibs(n.lib.get())
        props.appendFlags(LD_FLAGS, os.ldFlag.get())
        props.appendLibPathsFromFiles(os.libPath)
        props.appendLibs(os.lib.get())
        arch?.let { t ->
            props.appendFlags(LD_FLAGS, t.ldFlag.get())
            props.appendLibPathsFromFiles(t.libPath)
            props.appendLibs(t.lib.get())
        }
        platform?.let { t ->
            props.appendFlags(LD_FLAGS, t.ldFlag.get())
            props.appendLibPathsFromFiles(t.libPath)
            props.appendLibs(t.lib.get())
        }
        //object paths are derived from the cc files, so sources are compiled before linking
        props.appendObjects(ccFiles)
        // Set last, after all appends, as the single output path for the link command.
        props.setProperty(LD_OUT, target.path)
        return props
    }

    /**
     * Builds per-file properties from the cached compile set, then runs the configured cc.cmd with
     * the cc.args list.
     */
    internal fun cc(src: File, obj: File) {
        log.lifecycle("Compile [$src]")
        val props = generateCcProperties(src, obj)
        val cmd = props.getString(CC_CMD)
        val args = props.getDevkitProperty(CC_ARGS)
        execute(cmd, args)
    }

    protected fun DevkitProperties.appendIncludesFromFiles(
        key: String,
        includes: Iterable<File>,
    ) = includes.forEach { inc ->
        appendInclude(key, inc)
    }

    protected fun DevkitProperties.appendIncludes(key: String, includes: Iterable<String>) =
        includes.forEach { inc ->
            appendInclude(key, inc)
        }

    protected fun DevkitProperties.appendInclude(key: String, include: String) =
        addProperty(key, compiler.includeFlag + include)

    protected fun DevkitProperties.appendInclude(key: String, include: File) =
        appendInclude(
            key,
            include.path
        )

    protected fun DevkitProperties.appendDefines(key: String, defines: Iterable<String>) =
        defines.forEach { d ->
            addProperty(key, compiler.defineFlag + d)
        }

    /**
     * For example, the map {DEBUG="", LEVEL="2"} yields defineFlag+"DEBUG" and
     * defineFlag+"LEVEL=2". A value that is only whitespace is also dropped.
     */
    protected fun DevkitProperties.appendDefinesFromMap(key: String, defines: Map<String, String>) =
        appendDefines(key, defines.entries.map { (k, v) -> // build the list of define flags
            listOfNotNull(k, v.ifBlank { null }).joinToString("=") // no v ==> -DK; else ==> -DK=V
        })

    protected fun DevkitProperties.appendFlags(key: String, flags: Iterable<String>) =
        flags.forEach { flag ->
            addProperty(key, flag)
        }

    protected fun DevkitProperties.appendLibPathsFromFiles(files: Iterable<File>) = files.forEach { d ->
        appendLibPath(d)
    }

    protected fun DevkitProperties.appendLibPaths(paths: Iterable<String>) = paths.forEach { d ->
        appendLibPath(d)
    }

    protected fun DevkitProperties.appendLibPath(path: String) =
        addProperty(LD_LIBPATH, (compiler.libPathFlag + path))

    protected fun DevkitProperties.appendLibPath(file: File) =
        appendLibPath(file.path)

    protected fun DevkitProperties.appendLibs(libs: Iterable<String>) =
        libs.forEach { l -> appendLib(l) }

    /**
     * The compiler family decides how a bare library name becomes a linker argument.
     */
    protected fun DevkitProperties.appendLib(lib: String) =
        addProperty(LD_LIBS, (compiler.mapLibNameToLinkArg(lib)))

    protected fun DevkitProperties.appendObjects(objects: Iterable<File>) = objects.forEach { f ->
        appendObject(f)
    }

    /**
     * Takes source files, not object files, and maps each one to its object path in libDir.
     */
    protected fun DevkitProperties.appendObject(obj: File) =
        addProperty(LD_OBJECTS, obj.asObjectFile().path)

    /**
     * Null sources are skipped. The LinkedHashSet keeps first-seen order and drops files that
     * several sources share.
     */
    @SafeVarargs
    internal fun <T : NativeSource?> getSourceFiles(
        selector: (T) -> Iterable<File>,
        vararg sources: T,
    ): Set<File> {
        val result: MutableSet<File> = LinkedHashSet()
        sources.filterNotNull().map(selector).forEach(result::addAll)
        return result.toSet()
    }

    /**
     * Object files go flat into libDir named by base name; a base name that several sources share
     * (a/util.c and b/util.cpp) gets a hash of the source's absolute path too, so each source
     * keeps its own object file.
     */
    private fun File.asObjectFile(): File = File(
        libDir,
        if (ccFiles.count { it.nameWithoutExtension == nameWithoutExtension } > 1)
            "$nameWithoutExtension-${Integer.toHexString(absolutePath.hashCode())}.o"
        else "$nameWithoutExtension.o"
    )

    /**
     * A missing directory is created together with its parents. An existing path that is a plain
     * file is rejected.
     */
    private fun File.ensureDirectoryExists() {
        if (!exists() && !mkdirs()) {
            throw IOException("Could not create directory $absolutePath")
        }
        if (exists() && !isDirectory) {
            throw IOException("$absolutePath is not a directory")
        }
    }

    companion object {
        @JvmStatic
        protected val log: Logger = Logging.getLogger(NativeCommand::class.java)
        /**
         * These are keys into DevkitProperties. The cmd and args keys are read back in cc() and
         * link(), and the rest are filled in by this class.
         */
        const val CC_CMD: String = "cc.cmd" //string
        const val CC_ARGS: String = "cc.args" //string
        const val CC_FLAGS: String = "cc.flags" //array
        const val CC_DEFINES: String = "cc.defines" //array
        const val CC_INCLUDES: String = "cc.includes" //array
        const val CC_SRC: String = "cc.src" //array?, single
        const val CC_OUT: String = "cc.out" //array?, single

        /**
         * Read back in link(): ld.cmd as the executable and ld.args as the argument list.
         */
        const val LD_CMD: String = "ld.cmd" //string
        const val LD_ARGS: String = "ld.args" //string

        const val LD_FLAGS: String = "ld.flags" //array
        /**
         * Every entry under this key gets compiler.libPathFlag through appendLibPath.
         */
        const val LD_LIBPATH: String = "ld.libpath" //array
        const val LD_OBJECTS: String = "ld.objects" //array
        const val LD_LIBS: String = "ld.libs" //array
        const val LD_OUT: String = "ld.out" //single
    }
}
