/*
 * Gives Gradle the generic type used to look up the LimitModulesArgumentProvider extension.
 */
package com.tridium.gradle.plugins.module

import com.tridium.gradle.plugins.java.util.LimitModulesArgumentProvider
import org.gradle.api.reflect.TypeOf

internal class LimitModulesArgumentProviderType : TypeOf<LimitModulesArgumentProvider>()
