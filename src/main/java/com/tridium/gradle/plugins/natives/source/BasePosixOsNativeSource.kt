/*
 * Posix OS node below the root whose arch container creates BasePosixArchNativeSource children
 * through a factory from the root, passing this node as their parent. The arch function hands that
 * same container to a DSL action, so build scripts can configure architectures in a block. The
 * directory default comes from the root.
 */
package com.tridium.gradle.plugins.natives.source

import javax.inject.Inject
import org.gradle.api.Action
import org.gradle.api.NamedDomainObjectContainer

abstract class BasePosixOsNativeSource @Inject constructor(
    name: String, parent: RootNativeSource
) : BaseNativeSource(name, parent), PosixOsNativeSource {
    /**
     * Configuration for this OS's CPU architecture-specific native source files.
     */
    final override val arch: NamedDomainObjectContainer<PosixArchNativeSource>
    
    /**
     * Configure the CPU architecture-dependent source files.
     */
    fun arch(action: Action<in NamedDomainObjectContainer<PosixArchNativeSource>>) {
        action.execute(arch)
    }
    
    init {
        arch = objectFactory.domainObjectContainer(
            PosixArchNativeSource::class.java, parent.ArchNativeSourceFactory(
                BasePosixArchNativeSource::class, this
            )
        )
    }
}
