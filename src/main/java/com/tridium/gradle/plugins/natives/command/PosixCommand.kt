/*
 * Builds a native build command for POSIX targets by looking up the OS, arch and platform sources
 * under the root source by the target platform's names, and then adds POSIX linker flags to the
 * inherited link properties. The OS source must exist, while the arch and platform sources may be
 * absent.
 */
package com.tridium.gradle.plugins.natives.command

import com.tridium.gradle.plugins.natives.NiagaraNativePlatform
import com.tridium.gradle.plugins.natives.devkit.DevkitProperties
import com.tridium.gradle.plugins.natives.source.NativeSource
import com.tridium.gradle.plugins.natives.source.PosixArchNativeSource
import com.tridium.gradle.plugins.natives.source.PosixOsNativeSource
import com.tridium.gradle.plugins.natives.source.RootNativeSource
import java.io.File
import javax.inject.Inject

abstract class PosixCommand @Inject constructor(
    n: RootNativeSource,
    nativePlatform: NiagaraNativePlatform,
    baseProps: DevkitProperties,
    libPaths: Iterable<File> = listOf(),
    indirectLibPaths: Iterable<File> = listOf(),
    libDir: File,
    target: File
) : NativeCommand(
    n, nativePlatform, baseProps, libPaths, indirectLibPaths, libDir, target
) {
    /**
     * named(...).get() needs an OS source registered under the platform's OS name; unlike the
     * lookups below, it has no null fallback.
     */
    final override val os: PosixOsNativeSource = n
        .os
        .named(nativePlatform.os.name, PosixOsNativeSource::class.java)
        .get()

    /**
     * findByName yields null when no arch source matches, which makes platform null as well and
     * leaves both out of ccFiles.
     */
    final override val arch: PosixArchNativeSource? = os
        .arch
        .findByName(nativePlatform.arch) as PosixArchNativeSource?

    final override val platform: NativeSource? = arch
        ?.platform
        ?.findByName(nativePlatform.name) as NativeSource?

    // Source files of the root, OS, arch and platform sources, in that order, without duplicates
    override val ccFiles: Set<File> = listOf(n, os, arch, platform)
        .filterNotNull()
        .fold(LinkedHashSet<File>()) { files, source ->
            files.addAll(source.ccFiles)
            files
        }.toSet()

    /**
     * Library builds get -shared, and every indirect library directory becomes an rpath-link
     * entry, so the linker can find shared libraries that direct dependencies need.
     */
    override fun generateLinkProperties(target: File): DevkitProperties {
        val properties = super.generateLinkProperties(target)
        if (n.type.isLibrary()) {
            properties.appendFlags("ld.flags", listOf("-shared"))
        }

        // For example, an indirect path /opt/x/lib adds "-Wl,-rpath-link=/opt/x/lib"; an empty
        // list adds no flags.
        properties.appendFlags("ld.flags", indirectLibPaths.map { libPath ->
            "-Wl,-rpath-link=${libPath.absolutePath}"
        })

        return properties
    }
}
