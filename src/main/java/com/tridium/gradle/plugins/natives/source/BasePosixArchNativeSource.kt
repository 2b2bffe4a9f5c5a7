/*
 * Posix architecture node whose platform container builds BasePosixPlatformNativeSource children
 * through a factory from the root, with this node as their parent. Its directory default comes
 * from the root, not from the OS node.
 */
package com.tridium.gradle.plugins.natives.source

import javax.inject.Inject
import org.gradle.api.NamedDomainObjectContainer

abstract class BasePosixArchNativeSource @Inject constructor(
    name: String, root: RootNativeSource, parent: PosixNativeSource
) : BaseNativeSource(name, root), PosixArchNativeSource {
    final override val platform: NamedDomainObjectContainer<NativeSource>
    
    init {
        platform = objectFactory.domainObjectContainer(
            NativeSource::class.java, root.PlatformNativeSourceFactory(
                BasePosixPlatformNativeSource::class, this
            )
        )
    }
}
