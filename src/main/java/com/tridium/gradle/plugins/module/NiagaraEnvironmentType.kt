/*
 * Gives Gradle the generic type used to look up the NiagaraEnvironment extension.
 */
package com.tridium.gradle.plugins.module

import com.tridium.gradle.plugins.niagara.extension.NiagaraEnvironment
import org.gradle.api.reflect.TypeOf

internal class NiagaraEnvironmentType : TypeOf<NiagaraEnvironment>()
