/*
 * Points the Java sources of the moduleTest, main and test source sets at srcTest, src and test.
 * getByName throws unless all three sets, including moduleTest, already exist.
 */
package com.tridium.gradle.plugins.module

import org.gradle.api.tasks.SourceSet
import org.gradle.api.tasks.SourceSetContainer

internal object LegacySourceSetsConfigurer : (SourceSetContainer) -> Unit {
    override fun invoke(sourceSets: SourceSetContainer) {
        sourceSets.getByName("moduleTest").java(LegacyModuleTestSourceDirsAction)
        sourceSets.getByName(SourceSet.MAIN_SOURCE_SET_NAME).java(LegacyMainSourceDirsAction)
        sourceSets.getByName(SourceSet.TEST_SOURCE_SET_NAME).java(LegacyTestSourceDirsAction)
    }
}
