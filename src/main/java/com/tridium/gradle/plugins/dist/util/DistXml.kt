/*
 * Models a distribution manifest as Gradle-configurable state and renders it as a "dist" XML
 * element. Scalar settings are Gradle properties marked as task inputs, except build host and
 * build date, which are internal. Three separately created dependency wrappers hold dependencies,
 * exclusions and provides, and nested platform and file-handling blocks are filled through Action
 * methods. Rendering reads the required properties with get(), so description, version, buildDate
 * and buildHost must be set before toElementInternal runs. Optional flags and attributes are
 * written only when they are true or present.
 */
package com.tridium.gradle.plugins.dist.util

import com.tridium.gradle.plugins.util.DependencyElement
import com.tridium.gradle.plugins.util.DependencyInjector
import com.tridium.gradle.plugins.util.XmlManifest
import javax.baja.xml.XElem
import javax.inject.Inject
import org.gradle.api.Action
import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Nested
import org.gradle.api.tasks.Optional

abstract class DistXml @Inject constructor(private val objectFactory: ObjectFactory) : XmlManifest<DistXml>() {
    @get:Input
    @get:Optional
    abstract val name: Property<String>

    @get:Input
    abstract val description: Property<String>

    @get:Input
    abstract val absoluteElementPaths: Property<Boolean>

    @get:Input
    abstract val reboot: Property<Boolean>

    @get:Input
    abstract val noStation: Property<Boolean>

    @get:Input
    @get:Optional
    abstract val osInstall: Property<Boolean>

    @get:Input
    @get:Optional
    abstract val updateDaemonBinaries: Property<Boolean>

    @get:Input
    abstract val version: Property<String>

    @get:Input
    @get:Optional
    abstract val vendor: Property<String>

    @get:Input
    @get:Optional
    abstract val ignoreDefaultExclusions: Property<Boolean>

    @get:Input
    @get:Optional
    abstract val standalone: Property<Boolean>

    @get:Input
    @get:Optional
    abstract val setInstallFlag: Property<String>

    /**
     * Being internal, this value is left out of the task's input fingerprint, so a different host
     * does not make the task out of date.
     */
    @get:Internal
    abstract val buildHost: Property<String>

    @get:Internal
    abstract val buildDate: Property<String>

    /**
     * The wrapper is created lazily on first access and bound to this manifest. The cast is needed
     * because newInstance returns the raw wrapper type.
     */
    private val _dependencies: DependencyWrapper<DistXml> by lazy {
        @Suppress("UNCHECKED_CAST")
        objectFactory.newInstance(DependencyWrapper::class.java, this@DistXml) as DependencyWrapper<DistXml>
    }

    /**
     * The getter calls resolve() on every read, so both input fingerprinting and rendering see
     * whatever has been configured or injected by that time.
     */
    @get:Input
    val dependencies: Set<DependencyElement<DistXml>> get() = _dependencies.resolve()

    fun injectDependency(injector: DependencyInjector<DistXml>) = _dependencies.inject(injector)

    fun dependencies(action: Action<in DependencyWrapper<DistXml>>) {
        action.execute(_dependencies)
    }

    /**
     * This is a separate wrapper instance, so exclusions never share entries with dependencies or
     * provides.
     */
    private val _exclusions: DependencyWrapper<DistXml> by lazy {
        @Suppress("UNCHECKED_CAST")
        objectFactory.newInstance(DependencyWrapper::class.java, this@DistXml) as DependencyWrapper<DistXml>
    }

    @get:Input
    val exclusions: Set<DependencyElement<DistXml>> get() = _exclusions.resolve()

    fun injectExclusion(injector: DependencyInjector<DistXml>) = _exclusions.inject(injector)

    fun exclusions(action: Action<in DependencyWrapper<DistXml>>) {
        action.execute(_exclusions)
    }

    private val _provides: DependencyWrapper<DistXml> by lazy {
        @Suppress("UNCHECKED_CAST")
        objectFactory.newInstance(DependencyWrapper::class.java, this@DistXml) as DependencyWrapper<DistXml>
    }

    @get:Input
    val provides: Set<DependencyElement<DistXml>> get() = _provides.resolve()

    fun injectProvides(injector: DependencyInjector<DistXml>) = _provides.inject(injector)

    fun provides(action: Action<in DependencyWrapper<DistXml>>) {
        action.execute(_provides)
    }

    /**
     * The block is created eagerly and marked nested, so its service entries take part in the
     * task's inputs.
     */
    @get:Nested
    val platform: PlatformElement = objectFactory.newInstance(PlatformElement::class.java)

    fun platform(action: Action<in PlatformElement>) {
        action.execute(platform)
    }

    @get:Nested
    val fileHandling: FileHandling = objectFactory.newInstance(FileHandling::class.java)

    fun fileHandling(action: Action<in FileHandling>) {
        action.execute(fileHandling)
    }

    override fun toElementInternal() = XElem("dist").also {
        it.setAttr("name", name.get())
        it.setAttr("description", description.get())
        it.setAttr("version", version.get())

        // These three booleans get a convention in init, so get() yields "false" when the build
        // script leaves them unset.
        it.setAttr("reboot", reboot.get().toString())
        it.setAttr("noStation", noStation.get().toString())
        it.setAttr("absoluteElementPaths", absoluteElementPaths.get().toString())

        it.setAttr("buildDate", buildDate.get())
        it.setAttr("buildHost", buildHost.get())

        // With getOrElse(false), unset and false behave alike and the attribute is omitted. For
        // example, standalone set to true writes standalone="true", while unset writes nothing.
        it.setOptionalFlag("updateDaemonBinaries", updateDaemonBinaries.getOrElse(false))
        it.setOptionalFlag("osInstall", osInstall.getOrElse(false))
        it.setOptionalFlag("standalone", standalone.getOrElse(false))
        it.setOptionalFlag("ignoreDefaultExclusions", ignoreDefaultExclusions.getOrElse(false))
        // A null value from getOrNull makes setOptionalAttr skip the attribute.
        it.setOptionalAttr("vendor", vendor.getOrNull())
        it.setOptionalAttr("setInstallFlag", setInstallFlag.getOrNull())

        // The platform child is emitted only when at least one service was added.
        if (platform.properties.isNotEmpty())
            it.addContent(platform.toElement())

        // The dependencies, exclusions and provides containers are always emitted, even when
        // empty. The lambda parameter shadows the property name, hence the this. qualifier.
        it.addContent(XElem("dependencies").also { dependencies ->
            this.dependencies.forEach { d -> dependencies.addContent(d.toElement()) }
        })
        it.addContent(XElem("exclusions").also { exclusions ->
            this.exclusions.forEach { e -> exclusions.addContent(e.toElement()) }
        })
        it.addContent(XElem("provides").also { provides ->
            this.provides.forEach { e -> provides.addContent(e.toElement()) }
        })

        if (fileHandling.isNotEmpty())
            it.addContent(fileHandling.toElement())
    }

    /**
     * Conventions supply false whenever the build script assigns no value.
     */
    init {
        reboot.convention(false)
        absoluteElementPaths.convention(false)
        noStation.convention(false)
    }
}

// Sets the attribute only when a value is given.
fun XElem.setOptionalAttr(key: String, value: String?) {
    // A blank key is skipped as well as a null value.
    if (key.isNotBlank() && value != null)
        this.setAttr(key, value)
}

// Sets the attribute only when the flag is true.
fun XElem.setOptionalFlag(key: String, value: Boolean) {
    if (key.isNotBlank() && value)
        this.setAttr(key, value.toString())
}
