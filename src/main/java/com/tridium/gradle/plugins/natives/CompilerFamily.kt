package com.tridium.gradle.plugins.natives

/**
 * Enumerates the different types of command-line arguments and specifier components for native code
 * for different classes of toolchains.
 *
 * - [Vs] applies to Visual C toolchains
 * - [Gcc] applies to GCC-like toolchains
 */
enum class CompilerFamily(val includeFlag: String, val defineFlag: String, val libPathFlag: String) {
    Vs("/I", "/D", "/LIBPATH:"),
    Gcc("-I", "-D", "-L");

    /**
     * For example base "foo" links as "foo.lib" under Vs and as "-lfoo" under Gcc.
     */
    fun mapLibNameToLinkArg(base: String) = when (this) {
        Vs -> "$base.lib"
        Gcc -> "-l$base"
    }
}
