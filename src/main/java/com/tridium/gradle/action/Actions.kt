/*
 * Returns the shared NO_ACTION object, unchecked-cast to an Action of any type.
 */
package com.tridium.gradle.action

import org.gradle.api.Action

inline fun <T> doNothing(): Action<T> = NO_ACTION as Action<T>
