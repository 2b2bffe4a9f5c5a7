/*
 * Common base for every native source node: a name, an injected object factory, a base directory
 * and a cc file tree rooted at that directory. A child node passes its parent so that its
 * directory defaults to the parent's. ccFiles yields nothing until cc has include or exclude
 * patterns, because a tree with no patterns would take every file under the directory.
 */
package com.tridium.gradle.plugins.natives.source

import javax.inject.Inject
import org.gradle.api.Named
import org.gradle.api.file.ConfigurableFileTree
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.file.FileTree
import org.gradle.api.logging.Logger
import org.gradle.api.logging.Logging
import org.gradle.api.model.ObjectFactory
import org.gradle.api.tasks.InputFiles
import org.gradle.api.tasks.Internal

abstract class BaseNativeSource @Inject constructor(
    private val name: String, parent: BaseNativeSource? = null
) : Named, NativeSource {
    companion object {
        @JvmStatic
        protected val logger: Logger = Logging.getLogger(BaseNativeSource::class.java)
    }
    
    override fun getName(): String = name

    @get:Inject
    abstract val objectFactory: ObjectFactory
    
    /**
     * The directory used as a base for file trees provided in native sources.
     */
    @get:Internal
    abstract val nativeSourceDirectory: DirectoryProperty
    
    @get:Internal("Represented as ccFiles")
    final override val cc: ConfigurableFileTree
    
    @get:Internal
    protected val emptyFileTree: FileTree
    
    /**
     * C and C++ source files (.c/.cpp).
     */
    @get:InputFiles
    override val ccFiles
        get() = if (cc.patterns.isEmpty()) emptyFileTree else cc
    
    /**
     * The convention applies only while this node's directory is left unset; nodes created without
     * a parent get no default here.
     */
    init {
        parent?.let { nativeSourceDirectory.convention(it.nativeSourceDirectory) }
        cc = objectFactory.fileTree().setDir(nativeSourceDirectory)
        emptyFileTree = objectFactory.fileCollection().asFileTree
    }
}
