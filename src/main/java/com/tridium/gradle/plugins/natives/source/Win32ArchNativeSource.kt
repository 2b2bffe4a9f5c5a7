/*
 * Win32 source settings for one architecture; it declares no extra members.
 */
package com.tridium.gradle.plugins.natives.source

interface Win32ArchNativeSource : ArchNativeSource<Win32NativeSource>, Win32NativeSource
