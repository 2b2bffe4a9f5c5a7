package com.tridium.gradle.plugins.util

import com.tridium.gradle.plugins.module.util.ModuleXml
import javax.inject.Inject
import org.gradle.api.file.ConfigurableFileCollection
import org.gradle.api.tasks.CacheableTask
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Nested

@CacheableTask
abstract class WriteModuleXml @Inject constructor(
    /**
     * Used as both the source for creating the module.xml file as well as the input
     */
    @get:Nested
    val moduleXml: ModuleXml
) : WriteXmlManifest<ModuleXml>() {

    /**
     * Not a task input, so changes to these files alone never rerun or invalidate the cached
     * output.
     */
    @get:Internal("Used for onlyIf check, not actual inputs")
    abstract val moduleSource: ConfigurableFileCollection

    /**
     * The injected instance serves as both the written content and the nested cache input.
     */
    override fun getXmlManifest(): ModuleXml = moduleXml
}
