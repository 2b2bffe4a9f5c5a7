package com.tridium.gradle.plugins.module.manifest

import com.tridium.gradle.plugins.util.XSerializable
import javax.baja.xml.XElem
import javax.inject.Inject
import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.ListProperty
import org.gradle.api.tasks.Nested

/**
 * A set of definitions to be exported with program code.
 */
abstract class Defines : XSerializable
{
    @get:Inject
    protected abstract val objectFactory: ObjectFactory

    /**
     * The definitions in this set.
     */
    @get:Nested
    abstract val defines: ListProperty<Define>

    /**
     * Defines a definition with the given name and value.
     */
    fun define(name: String, value: String)
    {
        // Instances come from ObjectFactory because Define is abstract and needs its managed
        // properties generated.
        defines.add(objectFactory.newInstance(Define::class.java).apply {
            this.name.set(name)
            this.value.set(value)
        })
    }

    override fun toElement(): XElem
    {
        return XElem("defs").apply {
            // Definitions are written in insertion order, and duplicates are kept. An empty list
            // still yields an empty defs element.
            defines.get().forEach {
                addContent(it.toElement())
            }
        }
    }
}
