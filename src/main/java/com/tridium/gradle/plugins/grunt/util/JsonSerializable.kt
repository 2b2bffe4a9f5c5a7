package com.tridium.gradle.plugins.grunt.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import extensions.merge
import extensions.toJsonTreeFromString
import javax.inject.Inject
import org.gradle.api.Action
import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.Provider
import org.gradle.api.provider.ProviderFactory
import org.gradle.api.tasks.Internal

/**
 * Gradle creates subclasses and injects the abstract services, so instances come from the object
 * factory.
 */
abstract class JsonSerializable<T : JsonOptional> {
    /**
     * Converts representing options class instance to JSON optional variant.
     */
    abstract fun toJsonObject(): T

    /**
     * Subclasses use this in property initializers, so it must be injected by Gradle, not set
     * later.
     */
    @get:Inject
    abstract val objectFactory: ObjectFactory

    @get:Inject
    open val providerFactory: ProviderFactory
        get() =
            throw UnsupportedOperationException("")

    /**
     * Returns null for an empty result, letting parent options drop empty sections.
     */
    open fun toJsonObjectOrNull(): T? = toJsonObject().takeUnless { it.isNullOrEmpty() }

    // True when the JSON object is empty and no extra JSON actions are registered.
    @Internal
    fun isEmpty() = toJsonObject().isNullOrEmpty() && jsonActions.isEmpty()

    /**
     * Overridable to change formatting; the default is one shared pretty-printing instance.
     */
    protected open fun gson(): Gson = GSON

    /**
     * Serializes representing options class instance to JSON representation.
     */
    fun toJson(): String = gson().toJson(render())

    /**
     * Serializes representing options class instance to JSON and populates the supplied
     * JSON [writer].
     */
    fun toJson(writer: Appendable) = gson().toJson(render(), writer)

    /**
     * Allows serialized options to be supplemented given two objects that should
     * be merged at serialization time, the primary object being the serialized
     * version of this instance.
     */
    fun withJson(json: String) = withJson(Action<JsonObject> {
        val other = gson().toJsonTreeFromString(json)
        // The string is parsed only when serializing, so malformed JSON fails at toJson time.
        merge(other)
    })

    /**
     * Allows serialized options to be supplemented given two objects that should
     * be merged at serialization time, the primary object being the serialized
     * version of this instance. Nothing is merged when [jsonProvider] has no value.
     */
    fun withJson(jsonProvider: Provider<String>) = withJson(Action<JsonObject> {
        if (jsonProvider.isPresent) {
            // The provider is read lazily at serialization time.
            val other = gson().toJsonTreeFromString(jsonProvider.get())
            merge(other)
        }
    })

    /**
     * Allows serialized options to be supplemented using `Action` functions.
     */
    fun withJson(block: Action<in JsonObject>) {
        // Kept in an insertion-ordered set, so adding the same action instance twice runs it once.
        jsonActions.add(block)
    }

    /**
     * Each render builds a fresh tree, then applies actions in registration order; a non-object
     * root fails here.
     */
    private fun render(): JsonElement = gson().toJsonTree(toJsonObject()).also { root ->
        jsonActions.forEach {
            it.execute(root.asJsonObject)
        }
    }

    private val jsonActions: MutableSet<Action<in JsonObject>> = mutableSetOf()

    companion object {
        private val GSON =
            GsonBuilder().setPrettyPrinting().create()
    }
}
