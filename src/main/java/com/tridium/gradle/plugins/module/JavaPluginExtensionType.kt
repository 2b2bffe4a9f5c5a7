/*
 * Super type token for JavaPluginExtension, for APIs that take a TypeOf.
 */
package com.tridium.gradle.plugins.module

import org.gradle.api.plugins.JavaPluginExtension
import org.gradle.api.reflect.TypeOf

class JavaPluginExtensionType : TypeOf<JavaPluginExtension>()
