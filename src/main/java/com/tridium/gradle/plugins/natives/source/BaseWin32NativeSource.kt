/*
 * Adds a Win32 resource file tree to the base node, rooted at the same directory as cc. As with
 * ccFiles, rcFiles stays empty until a pattern is added, for example through rc.
 */
package com.tridium.gradle.plugins.natives.source

import javax.inject.Inject
import org.gradle.api.file.ConfigurableFileTree
import org.gradle.api.tasks.InputFiles
import org.gradle.api.tasks.Internal

abstract class BaseWin32NativeSource @Inject constructor(
    name: String, parent: RootNativeSource
) : BaseNativeSource(name, parent), Win32NativeSource {
    @get:Internal("Represented as rcFiles")
    final override val rc: ConfigurableFileTree
    
    /**
     * Win32 resource files (.rc).
     */
    @get:InputFiles
    override val rcFiles
        get() = if (rc.patterns.isEmpty()) emptyFileTree else rc
    
    /**
     * Specify Win32 resource files (.rc) using a glob.
     */
    override fun rc(path: String) {
        rc.include(path)
    }
    
    init {
        rc = objectFactory.fileTree().setDir(nativeSourceDirectory)
    }
}
