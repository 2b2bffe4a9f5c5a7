/*
 * Leaf Win32 platform node that calls mapConvention with its parent and adds its own include to
 * rcInclude, adding no members of its own.
 */
package com.tridium.gradle.plugins.natives.source

import javax.inject.Inject

abstract class BaseWin32PlatformNativeSource @Inject constructor(
    name: String, root: RootNativeSource, parent: Win32NativeSource
) : BaseWin32NativeSource(name, root), Win32NativeSource {
    init {
        mapConvention(parent)
        rcInclude.from(include)
    }
}
