/*
 * Collects file, directory and removal entries for a distribution's fileHandling block and
 * serialises them. Each builder method creates a FileHandlingElement through Gradle's
 * ObjectFactory, optionally runs the caller's Action on it, and adds it to the matching set. The
 * sets are nested inputs, so their elements count toward task up-to-date checks.
 */
package com.tridium.gradle.plugins.dist.util

import com.tridium.gradle.plugins.util.XSerializable
import javax.baja.xml.XElem
import javax.inject.Inject
import org.gradle.api.Action
import org.gradle.api.model.ObjectFactory
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Nested

abstract class FileHandling : XSerializable {
    @get:Nested
    val files: MutableSet<FileHandlingElement> = mutableSetOf()

    @get:Nested
    val removes: MutableSet<FileHandlingElement> = mutableSetOf()

    @get:Nested
    val dirs: MutableSet<FileHandlingElement> = mutableSetOf()

    @get:Inject
    protected abstract val objectFactory: ObjectFactory

    /**
     * DistXml uses this check to decide whether to emit the fileHandling element at all.
     */
    @Internal
    fun isEmpty() = dirs.isEmpty() && files.isEmpty() && removes.isEmpty()

    @Internal
    fun isNotEmpty() = !isEmpty()

    fun configure(action: Action<in FileHandling>) {
        action.execute(this)
    }

    /**
     * Removals take only a name and cannot be configured.
     */
    fun remove(name: String) {
        removes.add(objectFactory.newInstance(FileHandlingElement::class.java, name))
    }

    fun file(name: String) {
        files.add(objectFactory.newInstance(FileHandlingElement::class.java, name))
    }

    fun file(name: String, action: Action<in FileHandlingElement>) {
        files.add(objectFactory.newInstance(FileHandlingElement::class.java, name).also {
            action.execute(it)
        })
    }

    fun dir(name: String) {
        dirs.add(objectFactory.newInstance(FileHandlingElement::class.java, name))
    }

    fun dir(name: String, action: Action<in FileHandlingElement>) {
        dirs.add(objectFactory.newInstance(FileHandlingElement::class.java, name).also {
            action.execute(it)
        })
    }

    /**
     * Output order is fixed as all files, then all dirs, then all removes, regardless of the order
     * of the builder calls.
     */
    override fun toElement() = XElem("fileHandling").also { fh ->
        for (file in files)
            // The element renders with no tag of its own, so the container names it here according
            // to the set it came from.
            fh.addContent(file.toElement().also { it.setName("file") })

        for (dir in dirs)
            fh.addContent(dir.toElement().also { it.setName("dir") })

        for (remove in removes)
            fh.addContent(remove.toElement().also { it.setName("remove") })
    }
}
