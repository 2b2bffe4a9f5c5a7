/*
 * Collects build settings that the build can supply as Gradle properties, JVM system properties or
 * environment variables, each held as a lazy String property. Each property's convention reads its
 * source, so a build script can still override it with an explicit set(). For the niagara home,
 * user home and dev home settings, the find methods pass the three sources, in Gradle-property,
 * system-property, environment-variable order, to the top-level findProperty. That function picks
 * the first source that has a value. The node home setting is chained with orElse in the same
 * order, and dump prints every raw source for diagnosis.
 */
package com.tridium.gradle.plugins.niagara.extension

import javax.inject.Inject
import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.Property
import org.gradle.api.provider.Provider
import org.gradle.api.provider.ProviderFactory
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Optional

/**
 * Gradle supplies both factories through the injected constructor when it creates the instance.
 * The class is abstract so Gradle can generate the concrete subclass.
 */
abstract class NiagaraBuildConfiguration @Inject constructor(
        objectFactory: ObjectFactory,
        providerFactory: ProviderFactory) {
    /**
     * This property is never given a value, and finalizeValue locks it, so it stays absent; at the
     * end of an orElse chain it adds no value.
     */
    private val EMPTY_STRING_PROVIDER = objectFactory.property(String::class.java).apply { finalizeValue() }

    /**
     * Input and Optional make the getter a task input that may be absent without failing
     * validation.
     */
    @get:Input
    @get:Optional
    val niagaraHomeGradleProperty: Property<String> =
        objectFactory.property(String::class.java).convention(providerFactory.gradleProperty("niagara_home").forUseAtConfigurationTime())


    @get:Input
    @get:Optional
    val niagaraHomeSystemProperty: Property<String> =
        objectFactory.property(String::class.java).convention(providerFactory.systemProperty("niagara_home").forUseAtConfigurationTime())


    /**
     * The environment variable is looked up under the same lowercase name as the other two
     * sources.
     */
    @get:Input
    @get:Optional
    val niagaraHomeEnvironmentVariable: Property<String> =
        objectFactory.property(String::class.java).convention(providerFactory.environmentVariable("niagara_home").forUseAtConfigurationTime())

    @get:Input
    @get:Optional
    val niagaraUserHomeGradleProperty: Property<String> =
            objectFactory.property(String::class.java).convention(providerFactory.gradleProperty("niagara_user_home").forUseAtConfigurationTime())


    @get:Input
    @get:Optional
    val niagaraUserHomeSystemProperty: Property<String> =
            objectFactory.property(String::class.java).convention(providerFactory.systemProperty("niagara_user_home").forUseAtConfigurationTime())


    @get:Input
    @get:Optional
    val niagaraUserHomeEnvironmentVariable: Property<String> =
            objectFactory.property(String::class.java).convention(providerFactory.environmentVariable("niagara_user_home").forUseAtConfigurationTime())

    @get:Input
    @get:Optional
    val niagaraDevHomeGradleProperty: Property<String> =
            objectFactory.property(String::class.java).convention(providerFactory.gradleProperty("niagara_dev_home").forUseAtConfigurationTime())


    @get:Input
    @get:Optional
    val niagaraDevHomeSystemProperty: Property<String> =
            objectFactory.property(String::class.java).convention(providerFactory.systemProperty("niagara_dev_home").forUseAtConfigurationTime())


    @get:Input
    @get:Optional
    val niagaraDevHomeEnvironmentVariable: Property<String> =
            objectFactory.property(String::class.java).convention(providerFactory.environmentVariable("niagara_dev_home").forUseAtConfigurationTime())


    /**
     * standalone and skipTests come only from Gradle properties and are kept as raw strings;
     * nothing here parses them into booleans.
     */
    @get:Input
    @get:Optional
    val standaloneGradleProperty: Property<String> =
            objectFactory.property(String::class.java).convention(providerFactory.gradleProperty("standalone").forUseAtConfigurationTime())

    @get:Input
    @get:Optional
    val skipTestsGradleProperty: Property<String> =
            objectFactory.property(String::class.java).convention(providerFactory.gradleProperty("skipTests").forUseAtConfigurationTime())


    @get:Input
    @get:Optional
    val nodeHomeGradleProperty: Property<String> =
        objectFactory.property(String::class.java).convention(providerFactory.gradleProperty("nodeHome").forUseAtConfigurationTime())


    @get:Input
    @get:Optional
    val nodeHomeSystemProperty: Property<String> =
        objectFactory.property(String::class.java).convention(providerFactory.systemProperty("nodeHome").forUseAtConfigurationTime())


    /**
     * Unlike the other two node sources, the environment variable is read as NODE_HOME.
     */
    @get:Input
    @get:Optional
    val nodeHomeEnvironmentVariable: Property<String> =
        objectFactory.property(String::class.java).convention(providerFactory.environmentVariable("NODE_HOME").forUseAtConfigurationTime())

    /**
     * Precedence is Gradle property, then system property, then environment variable. If none is
     * set, the result is absent and orNull gives null.
     */
    @get:Input
    @get:Optional
    val nodeHome: Provider<String> = nodeHomeGradleProperty.orElse(nodeHomeSystemProperty.orElse(nodeHomeEnvironmentVariable.orElse(EMPTY_STRING_PROVIDER)))

    /**
     * Returns the winning source Property, not its value, or null when all three are absent. For
     * example, with no niagara_home Gradle property but a niagara_home system property, it returns
     * niagaraHomeSystemProperty.
     */
    fun findNiagaraHome(): Property<String>? {
        return findProperty(niagaraHomeGradleProperty, niagaraHomeSystemProperty, niagaraHomeEnvironmentVariable)
    }

    fun findNiagaraUserHome(): Property<String>? {
        return findProperty(niagaraUserHomeGradleProperty, niagaraUserHomeSystemProperty, niagaraUserHomeEnvironmentVariable)
    }

    fun findNiagaraDevHome(): Property<String>? {
        return findProperty(niagaraDevHomeGradleProperty, niagaraDevHomeSystemProperty, niagaraDevHomeEnvironmentVariable)
    }

    /**
     * Uses orNull, so an unset source prints as "null" instead of throwing. This also forces each
     * convention provider to be read.
     */
    fun dump() {
        println("gradle.niagara_home:       ${niagaraHomeGradleProperty.orNull}")
        println("props.niagara_home:        ${niagaraHomeSystemProperty.orNull}")
        println("env.niagara_home:          ${niagaraHomeEnvironmentVariable.orNull}")
        println("gradle.niagara_user_home:  ${niagaraUserHomeGradleProperty.orNull}")
        println("props.niagara_user_home:   ${niagaraUserHomeSystemProperty.orNull}")
        println("env.niagara_user_home:     ${niagaraUserHomeEnvironmentVariable.orNull}")
        println("gradle.niagara_dev_home:   ${niagaraDevHomeGradleProperty.orNull}")
        println("props.niagara_dev_home:    ${niagaraDevHomeSystemProperty.orNull}")
        println("env.niagara_dev_home:      ${niagaraDevHomeEnvironmentVariable.orNull}")
        println("gradle.standalone:         ${standaloneGradleProperty.orNull}")
        println("gradle.skipTests:          ${skipTestsGradleProperty.orNull}")
        println("gradle.nodeHome:           ${nodeHomeGradleProperty.orNull}")
        println("props.nodeHome:            ${nodeHomeSystemProperty.orNull}")
        println("env.nodeHome:              ${nodeHomeEnvironmentVariable.orNull}")
        println("nodeHome:                  ${nodeHome.orNull}")
    }
}

// Returns the first property that has a value, or null if none does.
fun <T> findProperty(vararg properties: Property<T>): Property<T>? {
    // The vararg order is the precedence order, and an empty call returns null.
    for (property in properties) {
        // isPresent queries the convention provider, so an explicitly set value and a value from
        // the underlying source both count as present.
        if (property.isPresent) {
            return property
        }
    }

    return null
}
