/*
 * Super type token for SourceSetContainer, for APIs that take a TypeOf.
 */
package com.tridium.gradle.plugins.module

import org.gradle.api.reflect.TypeOf
import org.gradle.api.tasks.SourceSetContainer

class NiagaraModuleSourceSetContainerType : TypeOf<SourceSetContainer>()
