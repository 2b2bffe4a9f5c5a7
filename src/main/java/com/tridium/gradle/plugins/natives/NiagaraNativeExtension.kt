/*
 * Sets out the build-script DSL for native code. It offers named containers for javah sources, for
 * root native sources of each binary kind, and for target platforms, along with the devkit
 * directory properties. Each block function passes its container straight to the given action, so
 * what a script sets up lands in the same container that the matching property returns.
 */
package com.tridium.gradle.plugins.natives

import com.tridium.gradle.plugins.natives.source.JavahSource
import com.tridium.gradle.plugins.natives.source.RootNativeSource

import org.gradle.api.Action
import org.gradle.api.NamedDomainObjectContainer
import org.gradle.api.file.DirectoryProperty

interface NiagaraNativeExtension {
    val javah: NamedDomainObjectContainer<JavahSource>
    /**
     * This is kept apart from testLibraries, so test and non-test libraries never share a
     * container, and the same holds for the executables pair.
     */
    val libraries: NamedDomainObjectContainer<RootNativeSource>
    val testLibraries: NamedDomainObjectContainer<RootNativeSource>
    val executables: NamedDomainObjectContainer<RootNativeSource>
    val testExecutables: NamedDomainObjectContainer<RootNativeSource>
    val controlPanels: NamedDomainObjectContainer<RootNativeSource>
    val platforms: NamedDomainObjectContainer<NiagaraNativePlatform>

    /** Directory of the development toolkit */
    val devkitPath: DirectoryProperty

    /** Directory that points to a local development kit install */
    val localDevkitPath: DirectoryProperty

    /**
     * The action runs at once on the existing container, and nothing is deferred, so anything it
     * adds is visible right after the block returns.
     */
    fun javah(action: Action<in NamedDomainObjectContainer<JavahSource>>) = action.execute(javah)
    fun libraries(action: Action<in NamedDomainObjectContainer<RootNativeSource>>) = action.execute(libraries)
    fun testLibraries(action: Action<in NamedDomainObjectContainer<RootNativeSource>>) = action.execute(testLibraries)
    fun executables(action: Action<in NamedDomainObjectContainer<RootNativeSource>>) = action.execute(executables)
    fun testExecutables(action: Action<in NamedDomainObjectContainer<RootNativeSource>>) =
        action.execute(testExecutables)
    fun controlPanels(action: Action<in NamedDomainObjectContainer<RootNativeSource>>) = action.execute(controlPanels)
    fun platforms(action: Action<in NamedDomainObjectContainer<NiagaraNativePlatform>>) = action.execute(platforms)
}
