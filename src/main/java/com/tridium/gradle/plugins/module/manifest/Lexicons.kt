package com.tridium.gradle.plugins.module.manifest

import com.tridium.gradle.plugins.util.XSerializable
import javax.baja.xml.XElem
import javax.inject.Inject
import org.gradle.api.Action
import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Nested
import org.gradle.api.tasks.Optional

/**
 * A collection of lexicons associated with this module.
 */
abstract class Lexicons : XSerializable
{
    @get:Inject
    protected abstract val objectFactory: ObjectFactory

    /**
     * Specifies the brand of the Niagara product that this lexicon is branded for.
     *
     * The brand is used to pick the lexicon of a module when using the ClassicLexicon class.
     * When the brand is provided in lexicons then code which uses ClassicLexicon will look
     * first for a classic lexicon file with the specified brand extension.
     */
    @get:Input
    @get:Optional
    abstract val brand: Property<String>

    /**
     * The default language for any lexicons specified via [lexicon] where [Lexicon.language] is not set.
     */
    @get:Input
    @get:Optional
    abstract val defaultLanguage: Property<String>

    /**
     * Whether the specified lexicons provide the primary language.
     *
     * The primary language is decided by the result of `Lang.getDefault()`.
     */
    @get:Input
    @get:Optional
    abstract val providesDefault: Property<Boolean>

    /**
     * The lexicons associated with this module.
     */
    @get:Nested
    abstract val lexicons: ListProperty<Lexicon>

    /**
     * Adds a lexicon with the given module. The language and resource attributes will be populated
     * with the value of [defaultLanguage] and the value
     * of the module name followed by `.lexicon` respectively.
     */
    fun lexicon(module: String)
    {
        lexicons.add(newLexicon(module))
    }

    /**
     * Configures a lexicon with the given module name.
     *
     * The language and resource attributes will be populated with the value of [defaultLanguage]
     * and the value of the module name followed by `.lexicon` respectively.
     */
    fun lexicon(module: String, action: Action<in Lexicon>)
    {
        // The action runs before the lexicon is added, so it can override module, language or
        // resource before the lexicon is stored.
        val lexicon = newLexicon(module)
        action.execute(lexicon)
        lexicons.add(lexicon)
    }

    // Every lexicon should be built here so it picks up the shared conventions.
    private fun newLexicon(module: String? = null): Lexicon
    {
        val lexicon = objectFactory.newInstance(Lexicon::class.java)

        if (module != null)
        {
            lexicon.module.set(module)
        }

        // These are conventions linked to the parent properties, not copied values. A later change
        // to defaultLanguage or providesDefault still reaches lexicons added earlier, unless a
        // lexicon sets its own value.
        lexicon.language.convention(defaultLanguage)
        lexicon.defaultLexicon.convention(providesDefault)
        // The resource follows the module unless it is set explicitly. For example, module "foo"
        // gives resource "foo.lexicon", and renaming the module in the action updates it.
        lexicon.resource.convention(lexicon.module.map { "$it.lexicon" })
        return lexicon
    }

    override fun toElement(): XElem
    {
        return XElem("lexicons").apply {
            // The brand attribute is written only when set; otherwise the lexicons element has no
            // brand.
            if (brand.isPresent)
            {
                setAttr("brand", brand.get())
            }

            lexicons.get().forEach {
                addContent(it.toElement())
            }
        }
    }
}
