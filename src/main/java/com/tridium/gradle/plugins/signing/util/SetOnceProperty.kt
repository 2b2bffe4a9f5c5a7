/*
 * Delegate that allows one assignment; once a non-null value is stored, a further set fails check
 * with the given message.
 */
package com.tridium.gradle.plugins.signing.util

import kotlin.reflect.KProperty

class SetOnceProperty<T>(private val message: String = "Value already set") {

    private var value: T? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? =
        value

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        check(this.value == null) { message }
        this.value = value
    }
}
