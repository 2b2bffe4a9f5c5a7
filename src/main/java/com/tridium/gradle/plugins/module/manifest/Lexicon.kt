package com.tridium.gradle.plugins.module.manifest

import com.tridium.gradle.plugins.util.XSerializable
import javax.baja.xml.XElem
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Optional

/**
 * A lexicon associated with this module.
 */
abstract class Lexicon : XSerializable
{
    /**
     * The module for this lexicon.
     *
     * @see Lexicons.lexicon
     */
    @get:Input
    abstract val module: Property<String>

    /**
     * The resource for this lexicon, usually the module name with ".lexicon" appended.
     */
    @get:Input
    abstract val resource: Property<String>

    /**
     * The language for this lexicon.
     */
    @get:Input
    abstract val language: Property<String>

    /**
     * Whether this is the default lexicon for this module.
     * */
    @get:Input
    @get:Optional
    abstract val defaultLexicon: Property<Boolean>

    // The module, resource and language attributes must be set or given a convention, or get()
    // throws here.
    override fun toElement(): XElem
    {
        return XElem("lexicon").apply {
            setAttr("module", module.get())
            setAttr("resource", resource.get())
            setAttr("language", language.get())

            // The default attribute is omitted when absent, not written as false. A present value
            // is written as "true" or "false".
            if (defaultLexicon.isPresent)
            {
                setAttr("default", defaultLexicon.get().toString())
            }
        }
    }
}
