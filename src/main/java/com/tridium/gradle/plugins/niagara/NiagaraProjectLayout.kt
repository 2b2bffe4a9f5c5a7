/*
 * Lists the project layouts. NiagaraPlugin sets NIAGARA_LEGACY by default.
 */
package com.tridium.gradle.plugins.niagara

enum class NiagaraProjectLayout {
    NIAGARA_LEGACY,

    NIAGARA_MAVEN,

    MAVEN,
}
