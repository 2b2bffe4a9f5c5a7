/*
 * Gives Gradle the generic type used to look up the Compact3ArgumentProvider extension.
 */
package com.tridium.gradle.plugins.module

import com.tridium.gradle.plugins.java.util.Compact3ArgumentProvider
import org.gradle.api.reflect.TypeOf

internal class Compact3ArgumentProviderType : TypeOf<Compact3ArgumentProvider>()
