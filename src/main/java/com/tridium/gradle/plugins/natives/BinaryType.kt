/*
 * Sorts native binary kinds into test or non-test and executable or library, and turns a base name
 * into a file name for a given OS. mapNameForOs puts the prefix from asFnPrefix, then the base
 * name, then the suffix from asExtension.
 */
package com.tridium.gradle.plugins.natives

/**
 * Enumerates the different types of binaries available for use by the plugin-- these
 * types are mapped to OS-specific native binaries.
 */
enum class BinaryType {
    Executable, TestExecutable, Library, TestLibrary, ControlPanel;

    /**
     * Each when here lists every constant and has no else branch, so a new constant will not
     * compile until it is sorted in every method.
     */
    fun isTest() = when (this) {
        TestExecutable, TestLibrary -> true
        Executable, Library, ControlPanel -> false
    }

    fun isExecutable() = when (this) {
        Executable, TestExecutable -> true
        Library, TestLibrary, ControlPanel -> false
    }

    fun isLibrary() = when (this) {
        Library, TestLibrary -> true
        Executable, TestExecutable, ControlPanel -> false
    }

    private fun asExtension(os: Os) = when (os) {
        Os.win32 -> when (this) {
            Executable, TestExecutable -> ".exe"
            Library, TestLibrary -> ".dll"
            ControlPanel -> ".cpl"
        }
        Os.qnx, Os.qnx7, Os.linux -> when (this) {
            Executable, TestExecutable, ControlPanel -> ""
            Library, TestLibrary -> ".so"
        }
    }

    private fun asFnPrefix(os: Os) = when (os) {
        Os.win32 -> ""
        Os.qnx, Os.qnx7, Os.linux -> when (this) {
            Executable, TestExecutable, ControlPanel -> ""
            Library, TestLibrary -> "lib"
        }
    }

    /**
     * With base "foo", Library gives "libfoo.so" on linux and "foo.dll" on win32, while
     * ControlPanel gives "foo" on qnx.
     */
    fun mapNameForOs(base: String, os: Os) = "${asFnPrefix(os)}$base${asExtension(os)}"
}
