package com.tridium.gradle.plugins.module.manifest

import com.tridium.gradle.plugins.util.XSerializable
import javax.baja.xml.XElem
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input

/**
 * A definition in a module manifest.
 */
abstract class Define : XSerializable
{
    /**
     * The name of the definition.
     */
    @get:Input
    abstract val name: Property<String>

    /**
     * The value of the definition.
     */
    @get:Input
    abstract val value: Property<String>

    override fun toElement(): XElem
    {
        // Both attributes are required here; get() throws if name or value was never set, so an
        // unset definition fails serialization.
        return XElem("def").apply {
            setAttr("name", name.get())
            setAttr("value", value.get())
        }
    }
}
