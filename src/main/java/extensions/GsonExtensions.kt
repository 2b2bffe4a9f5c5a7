/*
 * Extension functions that parse a JSON object string into a Gson tree and merge one tree into
 * another in place; merge on JsonElement dispatches to the object merge, which walks the other
 * object's keys, adds missing ones, recurses into nested objects and arrays, and replaces
 * primitives.
 */
package extensions

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken

fun Gson.toJsonTreeFromString(string: String): JsonElement {
    // Reading into Map<String, Any> requires the string's top level to be a JSON object.
    val map = fromJson<Map<String, Any>>(string,
        object : TypeToken<Map<String, Any>>() {}.type)

    return toJsonTree(map)
}

fun JsonElement.merge(other: JsonElement) {
    // These asserts only run with JVM assertions enabled; otherwise a type mismatch surfaces from
    // asJsonObject or asJsonArray.
    assert(this::class == other::class) { "Cannot merge ${this::class} with ${other::class}" }
    assert(this !is JsonPrimitive) { "Cannot merge JsonPrimitives directly as they are immutable" }

    when (this) {
        is JsonObject -> {
            this.merge(other.asJsonObject)
        }
        is JsonArray -> {
            // Arrays are appended, not merged by index: [1] merged with [2] gives [1,2].
            this.addAll(other.asJsonArray)
        }
    }
}

fun JsonObject.merge(other: JsonObject) {
    other.keySet().forEach { key ->
        val child = this.get(key)
        val otherChild = other.get(key)

        assert(otherChild != null) { "Key $key is invalid for map, but it came from keySet?" }
        if(child == null) {
            this.add(key, otherChild)
            return@forEach
        }

        // Unlike the asserts, this check always runs.
        if(child::class != otherChild::class) throw IllegalStateException("Cannot merge class ${child::class} with class ${otherChild::class}")

        when(child) {
            is JsonObject -> child.merge(otherChild)
            is JsonArray -> child.merge(otherChild)
            // Primitives are immutable, so the value is replaced instead of merged
            is JsonPrimitive -> {
                // Removing first moves the key to the end of the object's order.
                this.remove(key)
                this.add(key, otherChild)
            }
        }
    }
}
