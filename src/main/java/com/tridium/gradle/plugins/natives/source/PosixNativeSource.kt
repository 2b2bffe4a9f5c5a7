/*
 * Marker type for POSIX native sources; it adds nothing to NativeSource.
 */
package com.tridium.gradle.plugins.natives.source

interface PosixNativeSource : NativeSource
