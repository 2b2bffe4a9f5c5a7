/*
 * Makes each manifest value of this source fall back to the other source's value while unset here;
 * resource and compile settings are not linked.
 */
@file:JvmName("Win32NativeSourceKt")

package com.tridium.gradle.plugins.natives.source

fun Win32NativeSource.mapConvention(other: Win32NativeSource) {
  assemblyName.convention(other.assemblyName)
  description.convention(other.description)
  executionLevel.convention(other.executionLevel)
  dpiAware.convention(other.dpiAware)
  supportedWin32Versions.convention(other.supportedWin32Versions)
}
