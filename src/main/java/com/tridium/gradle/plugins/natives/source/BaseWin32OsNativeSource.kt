/*
 * Win32 OS node whose arch container creates BaseWin32ArchNativeSource children via a factory from
 * the root. Unlike the arch and platform nodes, it seeds rcInclude with the root's include
 * followed by its own.
 */
package com.tridium.gradle.plugins.natives.source

import javax.inject.Inject
import org.gradle.api.NamedDomainObjectContainer

abstract class BaseWin32OsNativeSource @Inject constructor(
    name: String, parent: RootNativeSource
) : BaseWin32NativeSource(name, parent), Win32OsNativeSource {
    /**
     * Configuration for this OS's CPU architecture-specific native source files.
     */
    final override val arch
            : NamedDomainObjectContainer<Win32ArchNativeSource>
    
    init {
        arch = objectFactory.domainObjectContainer(
            Win32ArchNativeSource::class.java, parent.ArchNativeSourceFactory(
                BaseWin32ArchNativeSource::class, this
            )
        )
        
        rcInclude.from(parent.include, include)
    }
}
