/*
 * Holds one named path entry with optional clean and replace settings and renders it as an
 * untagged XML element. The containing FileHandling assigns the tag.
 */
package com.tridium.gradle.plugins.dist.util

import com.tridium.gradle.plugins.util.XSerializable
import javax.baja.xml.XElem
import javax.inject.Inject
import org.gradle.api.Action
import org.gradle.api.Named
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Optional

abstract class FileHandlingElement @Inject constructor(
    private val name: String
) : Named, XSerializable {
    /**
     * The constructor-injected name is exposed as an input, so renaming an entry changes the task
     * inputs.
     */
    @Input
    override fun getName(): String = name

    @get:Input
    @get:Optional
    abstract val clean: Property<Boolean>

    @get:Input
    @get:Optional
    abstract val replace: Property<String>

    fun configure(action: Action<in FileHandlingElement>) {
        action.execute(this)
    }

    /**
     * The element is created without a name because FileHandling sets file, dir or remove after
     * the call.
     */
    override fun toElement() = XElem().also { e ->
        e.setAttr("name", name)
        // An unset clean is omitted entirely. Setting it to false explicitly writes clean="false".
        if (clean.isPresent)
            e.setAttr("clean", clean.get().toString())
        if (replace.isPresent)
            e.setAttr("replace", replace.get())
    }
}
