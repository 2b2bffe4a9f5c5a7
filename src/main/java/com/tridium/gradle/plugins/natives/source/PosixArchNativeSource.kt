/*
 * POSIX source settings for one architecture; it declares no extra members.
 */
package com.tridium.gradle.plugins.natives.source

interface PosixArchNativeSource : ArchNativeSource<NativeSource>, PosixNativeSource
