/*
 * Defines a signed zip task producing a .dist archive whose nested manifest supplies its name and
 * version and is written into META-INF as dist.xml. Build date and host are providers, evaluated
 * only when queried. Content can be unpacked from a configuration that resolves to exactly one
 * zip.
 */
package com.tridium.gradle.plugins.dist.task

import com.tridium.gradle.plugins.dist.util.DistXml
import com.tridium.gradle.plugins.module.NiagaraModulePlugin
import com.tridium.gradle.plugins.task.SignedZip
import com.tridium.gradle.plugins.util.XmlManifestTask
import com.tridium.gradle.plugins.util.XmlManifestWriter
import org.gradle.api.Action
import org.gradle.api.artifacts.Configuration
import org.gradle.api.file.CopySpec
import org.gradle.api.tasks.Nested
import org.gradle.work.DisableCachingByDefault
import java.text.SimpleDateFormat
import java.util.Date

@DisableCachingByDefault(because = "not worth caching")
abstract class Dist : SignedZip(), XmlManifestTask<DistXml> {

    /**
     * Nested makes the manifest's annotated properties inputs of this task.
     */
    @get:Nested
    val distManifest: DistXml = project.objects.newInstance(DistXml::class.java).also {
        // The date is taken when the provider is queried, not when the task is created.
        it.buildDate.set(project.provider { dateFormat.format(Date()) })
        it.buildHost.set(project.provider {
            NiagaraModulePlugin.HOST_NAME
        })
    }

    override fun getXmlManifest(): DistXml = distManifest

    init {
        archiveExtension.set("dist")
        archiveBaseName.convention(distManifest.name)

        metaInf.from(objectFactory.newInstance(XmlManifestWriter::class.java, this, "dist.xml"))
    }

    fun distManifest(action: Action<in DistXml>) {
        action.execute(distManifest)
    }

    fun fromZip(configuration: Configuration) {
        fromZip(configuration) {}
    }

    fun fromZip(configuration: Configuration, action: Action<in CopySpec>) {
        // Makes the tasks that build the configuration's file run before this one.
        dependsOn(configuration)
        // The file is resolved lazily inside the provider, and singleFile fails if the
        // configuration yields zero or several files.
        mainSpec.from(project.provider {
            project.zipTree(configuration.singleFile)
        }) {
            action.execute(this)
        }
    }

    companion object {
        /**
         * Formats with the JVM's default locale and time zone, giving the full zone name.
         */
        internal val dateFormat = SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy")
    }
}
