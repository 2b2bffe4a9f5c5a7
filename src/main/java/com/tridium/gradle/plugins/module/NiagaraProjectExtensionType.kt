/*
 * Super type token for NiagaraProjectExtension, for APIs that take a TypeOf.
 */
package com.tridium.gradle.plugins.module

import com.tridium.gradle.plugins.niagara.extension.NiagaraProjectExtension
import org.gradle.api.reflect.TypeOf

class NiagaraProjectExtensionType : TypeOf<NiagaraProjectExtension>()
