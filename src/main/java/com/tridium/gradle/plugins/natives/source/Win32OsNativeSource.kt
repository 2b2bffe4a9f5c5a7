/*
 * Win32 OS-level sources whose architecture variants are Win32 architecture sources.
 */
package com.tridium.gradle.plugins.natives.source

interface Win32OsNativeSource : OsNativeSource<Win32ArchNativeSource>, Win32NativeSource
