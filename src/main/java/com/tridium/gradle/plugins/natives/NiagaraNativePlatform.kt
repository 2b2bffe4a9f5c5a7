/*
 * Describes one native build target (OS, architecture, devkit, compiler) under a Gradle-visible
 * name, and derives task names from that name.
 */
package com.tridium.gradle.plugins.natives

import com.tridium.gradle.plugins.natives.source.RootNativeSource
import java.util.Locale
import org.gradle.api.Named

/**
 * As a data class, equality, hashing and copy use only the name, so two platforms with the same
 * name but different settings compare equal.
 */
data class NiagaraNativePlatform(private val name: String) : Named {
    /**
     * Reading any of these before assignment throws, so the single-argument constructor needs all
     * four set afterwards.
     */
    lateinit var os: Os
    lateinit var arch: String
    lateinit var devkitName: String
    lateinit var compiler: CompilerFamily

    constructor(name: String, os: Os, arch: String, devkitName: String, compiler: CompilerFamily) : this(name) {
        this.os = os
        this.arch = arch
        this.devkitName = devkitName
        this.compiler = compiler
    }

    override fun getName(): String {
        return name
    }

    fun asTaskName(): String {
        // Splits on underscores and hyphens and upper-cases each part's first letter, e.g.
        // "linux_x64-gcc" gives "LinuxX64Gcc".
        return name.split('_', '-').joinToString("") { s -> s.capitalize(Locale.ENGLISH) }
    }

    fun buildTaskName(source: RootNativeSource): String {
        return buildTaskName(source.name, source.type)
    }

    fun buildTaskName(name: String, type: BinaryType): String {
        // E.g. name "core" on platform "qnx-arm" gives "buildCoreQnxArm" followed by the type's
        // enum name with its first letter upper-cased.
        return "build" + listOfNotNull(name, asTaskName(), type.name).joinToString("") { s -> s.capitalize(Locale.ENGLISH) }
    }
}
