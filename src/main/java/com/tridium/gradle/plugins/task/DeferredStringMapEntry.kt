/*
 * Fixes DeferredMapEntry to String keys and values, leaving Gradle to implement the properties.
 */
package com.tridium.gradle.plugins.task

abstract class DeferredStringMapEntry : DeferredMapEntry<String, String>()
