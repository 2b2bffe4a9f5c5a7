/*
 * Describes one named property of a distribution file and renders it as an XML element: the name
 * is always written as attribute n, while module, type and platform service description are each
 * written only when set.
 */
package com.tridium.gradle.plugins.dist.util

import com.tridium.gradle.plugins.util.XInjectable
import javax.baja.xml.XElem
import javax.inject.Inject
import org.gradle.api.Named
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Optional

/**
 * Distribution file property.
 */
abstract class PropertyElement @Inject constructor(
    private val name: String
) : XInjectable(), Named {
    @Input
    override fun getName(): String = name

    /**
     * The property module.
     */
    @get:Input
    @get:Optional
    abstract val module: Property<String>

    /**
     * The property type.
     */
    @get:Input
    @get:Optional
    abstract val type: Property<String>

    /**
     * The platform service description.
     */
    @get:Input
    @get:Optional
    abstract val platformServiceDescription: Property<String>

    override fun toElementInternal(): XElem = XElem("p").apply {
        // The qualified this picks the class's own name rather than any member of the XElem
        // receiver inside apply.
        setAttr("n", this@PropertyElement.name)
        if (module.isPresent) {
            setAttr("m", module.get())
        }
        if (type.isPresent) {
            setAttr("t", type.get())
        }
        if (platformServiceDescription.isPresent) {
            // The description goes into a nested p element named platformServiceDescription, with
            // the text in its v attribute, rather than into an attribute of the outer element.
            addContent(
                XElem("p").apply {
                    setAttr("n", "platformServiceDescription")
                    setAttr("v", platformServiceDescription.get())
                }
            )
        }
    }
}
