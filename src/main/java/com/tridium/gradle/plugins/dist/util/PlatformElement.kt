/*
 * Gathers platform service entries and renders a "platform" element with one child per service, in
 * the order the services were added. Each service is created through the injected ObjectFactory
 * and may be configured by an Action before it is appended.
 */
package com.tridium.gradle.plugins.dist.util

import com.tridium.gradle.plugins.util.XInjectable
import javax.baja.xml.XElem
import javax.inject.Inject
import org.gradle.api.Action
import org.gradle.api.model.ObjectFactory
import org.gradle.api.tasks.Nested

abstract class PlatformElement : XInjectable() {
    @get:Nested
    val properties: MutableList<PropertyElement> = mutableListOf()

    @get:Inject
    protected abstract val objectFactory: ObjectFactory

    /**
     * Services are kept in a list, so repeated names are all kept and insertion order is
     * preserved.
     */
    fun service(name: String) {
        properties.add(objectFactory.newInstance(PropertyElement::class.java, name))
    }

    fun service(name: String, action: Action<in PropertyElement>) {
        properties.add(objectFactory.newInstance(PropertyElement::class.java, name).also {
            action.execute(it)
        })
    }

    /**
     * An empty list yields an empty element, although DistXml skips the platform block in that
     * case.
     */
    override fun toElementInternal() = XElem("platform").also { p ->
        properties.forEach { service -> p.addContent(service.toElement()) }
    }
}
