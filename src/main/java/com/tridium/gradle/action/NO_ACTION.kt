/*
 * A single Action that ignores its argument, which doNothing reuses for every type.
 */
package com.tridium.gradle.action

import org.gradle.api.Action

object NO_ACTION : Action<Any> {
    override fun execute(t: Any) { /* do nothing */
    }
}
