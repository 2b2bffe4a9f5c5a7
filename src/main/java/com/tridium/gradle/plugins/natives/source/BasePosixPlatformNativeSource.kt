/*
 * Leaf Posix platform node that adds nothing to BaseNativeSource and takes its directory default
 * from the root.
 */
package com.tridium.gradle.plugins.natives.source

import javax.inject.Inject

abstract class BasePosixPlatformNativeSource @Inject constructor(
    name: String, root: RootNativeSource, parent: PosixNativeSource
) : BaseNativeSource(name, root), NativeSource
