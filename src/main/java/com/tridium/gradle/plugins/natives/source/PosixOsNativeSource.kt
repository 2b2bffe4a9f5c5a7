/*
 * POSIX OS-level sources whose architecture variants are POSIX architecture sources.
 */
package com.tridium.gradle.plugins.natives.source

interface PosixOsNativeSource : OsNativeSource<PosixArchNativeSource>, PosixNativeSource
