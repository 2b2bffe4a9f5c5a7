/*
 * Stand-in for Gradle's Kotlin DSL helpers (org.gradle.kotlin.dsl), which are not served on a
 * package registry. Only the helpers that the build plugins call, each one forwarding to the
 * Gradle API that it names.
 */
package org.gradle.kotlin.dsl

import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import org.gradle.api.DomainObjectCollection
import org.gradle.api.Named
import org.gradle.api.NamedDomainObjectCollection
import org.gradle.api.NamedDomainObjectContainer
import org.gradle.api.NamedDomainObjectProvider
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.api.artifacts.dsl.DependencyHandler
import org.gradle.api.model.ObjectFactory
import org.gradle.api.plugins.ExtensionAware
import org.gradle.api.plugins.ExtensionContainer
import org.gradle.api.plugins.ExtraPropertiesExtension
import org.gradle.api.plugins.ObjectConfigurationAction
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.MapProperty
import org.gradle.api.provider.Property
import org.gradle.api.provider.SetProperty
import org.gradle.api.tasks.TaskContainer
import org.gradle.api.tasks.TaskProvider

// Extensions

inline fun <reified T : Any> ExtensionAware.the(): T = extensions.getByType(T::class.java)

inline fun <reified T : Any> ExtensionAware.configure(noinline configuration: T.() -> Unit) =
    extensions.configure(T::class.java) { configuration() }

inline fun <reified T : Any> ExtensionContainer.getByType(): T = getByType(T::class.java)

@Suppress("UNCHECKED_CAST")
inline fun <reified T : Any> ExtensionContainer.getByName(name: String): T = getByName(name) as T

inline fun <reified T : Any> ExtensionContainer.create(name: String, vararg constructionArguments: Any): T =
    create(name, T::class.java, *constructionArguments)

val ExtensionAware.extra: ExtraPropertiesExtension
    get() = extensions.extraProperties

// Plugins and dependencies

inline fun <reified T : Plugin<*>> ObjectConfigurationAction.plugin(): ObjectConfigurationAction = plugin(T::class.java)

/**
 * Here the block's receiver is the plain DependencyHandler. In Gradle's Kotlin DSL it is a
 * DependencyHandlerScope, which allows calls such as "implementation"(...); blocks written that
 * way do not compile against this stub.
 */
fun Project.dependencies(configuration: DependencyHandler.() -> Unit) = dependencies.configuration()

// Object factory

inline fun <reified T : Any> ObjectFactory.property(): Property<T> = property(T::class.java)

inline fun <reified T : Any> ObjectFactory.listProperty(): ListProperty<T> = listProperty(T::class.java)

inline fun <reified T : Any> ObjectFactory.setProperty(): SetProperty<T> = setProperty(T::class.java)

inline fun <reified K : Any, reified V : Any> ObjectFactory.mapProperty(): MapProperty<K, V> =
    mapProperty(K::class.java, V::class.java)

inline fun <reified T : Any> ObjectFactory.newInstance(vararg parameters: Any): T = newInstance(T::class.java, *parameters)

inline fun <reified T : Named> ObjectFactory.named(name: String): T = named(T::class.java, name)

// Domain object collections and tasks

inline fun <reified S : Any> DomainObjectCollection<in S>.withType(): DomainObjectCollection<S> = withType(S::class.java)

operator fun <T : Any> NamedDomainObjectCollection<T>.get(name: String): T = getByName(name)

@Suppress("UNCHECKED_CAST")
inline fun <reified T : Any> NamedDomainObjectCollection<out Any>.getByName(name: String): T = getByName(name) as T

/**
 * The block runs with the container itself as receiver. Gradle passes a
 * NamedDomainObjectContainerScope, where "name" { } configures an element by name; this stub does
 * not offer that call.
 */
operator fun <T : Any> NamedDomainObjectContainer<T>.invoke(
    configuration: NamedDomainObjectContainer<T>.() -> Unit
): NamedDomainObjectContainer<T> = apply(configuration)

operator fun <T : Any> NamedDomainObjectProvider<T>.invoke(configuration: T.() -> Unit) = configure { configuration() }

inline fun <reified T : Task> TaskContainer.register(name: String): TaskProvider<T> = register(name, T::class.java)

inline fun <reified T : Task> TaskContainer.register(name: String, noinline configuration: T.() -> Unit): TaskProvider<T> =
    register(name, T::class.java) { configuration() }

inline fun <reified T : Task> TaskContainer.register(name: String, vararg arguments: Any): TaskProvider<T> =
    register(name, T::class.java, *arguments)

inline fun <reified T : Task> TaskContainer.named(name: String): TaskProvider<T> = named(name, T::class.java)

inline fun <reified T : Task> TaskContainer.named(name: String, noinline configuration: T.() -> Unit): TaskProvider<T> =
    named(name, T::class.java) { configuration() }

fun <T : Task> TaskContainer.named(name: String, type: KClass<T>, configuration: T.() -> Unit): TaskProvider<T> =
    named(name, type.java) { configuration() }

fun <T : Task> TaskContainer.named(name: String, type: KClass<T>): TaskProvider<T> = named(name, type.java)

fun <T : Task> TaskContainer.register(name: String, type: KClass<T>): TaskProvider<T> = register(name, type.java)

// Property delegates: `val x by tasks.registering(T::class)`, `by configurations.creating`, `by tasks.existing(T::class)`

/** Holds a domain object (or its provider) that a delegated property reads. */
class ExistingDomainObjectDelegate<T>(val delegate: T)

operator fun <T> ExistingDomainObjectDelegate<T>.getValue(thisRef: Any?, property: KProperty<*>): T = delegate

/** Registers a task named after the delegated property. */
class RegisteringTaskDelegateProvider<T : Task>(
    private val tasks: TaskContainer,
    private val type: KClass<T>,
    private val configuration: (T.() -> Unit)?
) {
    operator fun provideDelegate(thisRef: Any?, property: KProperty<*>): ExistingDomainObjectDelegate<TaskProvider<T>> =
        ExistingDomainObjectDelegate(
            if (configuration == null) tasks.register(property.name, type.java)
            else tasks.register(property.name, type.java) { configuration.invoke(this) }
        )
}

fun <T : Task> TaskContainer.registering(type: KClass<T>) = RegisteringTaskDelegateProvider(this, type, null)

fun <T : Task> TaskContainer.registering(type: KClass<T>, configuration: T.() -> Unit) =
    RegisteringTaskDelegateProvider(this, type, configuration)

/** Creates an element named after the delegated property. */
class CreatingDelegateProvider<T : Any>(
    private val container: NamedDomainObjectContainer<T>,
    private val configuration: T.() -> Unit
) {
    operator fun provideDelegate(thisRef: Any?, property: KProperty<*>): ExistingDomainObjectDelegate<T> =
        ExistingDomainObjectDelegate(container.create(property.name) { configuration() })
}

val <T : Any> NamedDomainObjectContainer<T>.creating: CreatingDelegateProvider<T>
    get() = CreatingDelegateProvider(this) {}

fun <T : Any> NamedDomainObjectContainer<T>.creating(configuration: T.() -> Unit) = CreatingDelegateProvider(this, configuration)

/** Looks up an existing task named after the delegated property. */
class ExistingTaskDelegateProvider<T : Task>(val tasks: TaskContainer, val type: KClass<T>)

fun <T : Task> TaskContainer.existing(type: KClass<T>) = ExistingTaskDelegateProvider(this, type)

operator fun <T : Task> ExistingTaskDelegateProvider<T>.provideDelegate(
    thisRef: Any?,
    property: KProperty<*>
): ExistingDomainObjectDelegate<TaskProvider<T>> = ExistingDomainObjectDelegate(tasks.named(property.name, type.java))
