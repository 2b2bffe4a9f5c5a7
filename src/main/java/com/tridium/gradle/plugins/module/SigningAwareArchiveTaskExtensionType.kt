/*
 * Gives Gradle the generic type used to look up the SigningAwareArchiveTaskExtension extension.
 */
package com.tridium.gradle.plugins.module

import com.tridium.gradle.plugins.task.SigningAwareArchiveTaskExtension
import org.gradle.api.reflect.TypeOf

internal class SigningAwareArchiveTaskExtensionType : TypeOf<SigningAwareArchiveTaskExtension>()
