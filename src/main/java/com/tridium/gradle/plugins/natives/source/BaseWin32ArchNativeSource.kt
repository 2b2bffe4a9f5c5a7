/*
 * Win32 architecture node that calls mapConvention with its parent and feeds its own include into
 * rcInclude before creating its platform container. Platform children are
 * BaseWin32PlatformNativeSource instances made by a factory from the root, with this node as
 * parent.
 */
package com.tridium.gradle.plugins.natives.source

import javax.inject.Inject
import org.gradle.api.NamedDomainObjectContainer

abstract class BaseWin32ArchNativeSource @Inject constructor(
    name: String, root: RootNativeSource, parent: Win32NativeSource
) : BaseWin32NativeSource(name, root), Win32ArchNativeSource {
    final override val platform: NamedDomainObjectContainer<Win32NativeSource>
    
    init {
        mapConvention(parent)
        rcInclude.from(include)
        platform = objectFactory.domainObjectContainer(
            Win32NativeSource::class.java, root.PlatformNativeSourceFactory(
                BaseWin32PlatformNativeSource::class, this
            )
        )
    }
}
