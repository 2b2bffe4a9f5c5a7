/*
 * Adapts a lazy Gradle string property into a javadoc option-file option, so its value can be
 * wired from a provider and is only read when the options file is written.
 */
package com.tridium.gradle.plugins.bajadoc.javadoc

import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.Property
import org.gradle.api.provider.Provider
import org.gradle.external.javadoc.JavadocOptionFileOption
import org.gradle.external.javadoc.internal.JavadocOptionFileWriterContext

class StringProviderJavadocOptionFileOption(private val option: String, objectFactory: ObjectFactory, private val valueProperty: Property<String> = objectFactory.property(String::class.java)): JavadocOptionFileOption<String> {
    override fun setValue(value: String?) {
        valueProperty.set(value)
    }

    /**
     * This overload keeps the value lazy: the provider is not evaluated until getValue or write is
     * called.
     */
    fun setValue(value: Provider<String>) {
        valueProperty.set(value)
    }

    override fun getOption(): String = option

    override fun getValue(): String? = valueProperty.getOrNull()

    override fun write(writerContext: JavadocOptionFileWriterContext) {
        // If the property is absent, the option is left out of the file entirely rather than
        // written with an empty value.
        if (valueProperty.isPresent) {
            writerContext.writeValueOption(getOption(), valueProperty.get())
        }
    }
}
