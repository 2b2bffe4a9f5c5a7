/*
 * Generates a properties file from two sources: a plain string map, and deferred entries whose key
 * and value providers are read only when the task runs. store() sets map entries first, then adds
 * deferred ones, and writes the file with "=" separators in ISO-8859-1.
 */
package com.tridium.gradle.plugins.task

import org.apache.commons.configuration2.PropertiesConfiguration
import org.gradle.api.DefaultTask
import org.gradle.api.InvalidUserDataException
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.MapProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Nested
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.TaskAction
import org.gradle.work.DisableCachingByDefault
import javax.inject.Inject

@DisableCachingByDefault(because = "should not be cached")
abstract class WritePropertiesFile : DefaultTask() {

    @get:Inject
    protected abstract val objectFactory: ObjectFactory

    @get:Input
    abstract val properties: MapProperty<String, String>

    @get:Nested
    abstract val deferredProperties: ListProperty<DeferredMapEntry<String, String>>

    @get:OutputFile
    abstract val propertiesFile: RegularFileProperty

    /**
     * Wraps both providers in a managed entry, so neither is resolved until the task runs.
     */
    fun deferredProperty(key: Property<String>, value: Property<String>) {
        deferredProperties.add(objectFactory.newInstance(DeferredStringMapEntry::class.java).apply {
            this.key.set(key)
            this.value.set(value)
        })
    }

    @TaskAction
    fun store() {
        // The outer with makes the output File the receiver, which is why writer() below opens
        // that file.
        with(propertiesFile.get().asFile) {
            with(PropertiesConfiguration()) {
                properties.get().forEach { (k, v) -> setProperty(k, v) }
                deferredProperties.get().forEach { p ->
                    val k = p.key.get()
                    // Map entries are set first, so a deferred key that repeats a map key or an
                    // earlier deferred key fails the build instead of overwriting it.
                    if (containsKey(k)) {
                        throw InvalidUserDataException("Property '$k' already defined. You cannot override " +
                                "properties with deferred properties")
                    }
                    val v = p.value.get()
                    setProperty(k, v)
                }
                // writer() resolves to the output file receiver
                writer(Charsets.ISO_8859_1).use { writer ->
                    layout.setGlobalSeparator("=")
                    layout.save(this, writer)
                }
            }
        }
    }
}
