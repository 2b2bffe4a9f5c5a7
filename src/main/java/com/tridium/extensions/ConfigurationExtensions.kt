package com.tridium.extensions

import com.tridium.gradle.action.doNothing
import org.gradle.api.Action
import org.gradle.api.artifacts.Configuration
import org.gradle.api.artifacts.ConfigurationContainer

/**
 * Creates a new neither consumable nor resolvable public configuration
 * The sole purpose of this configuration is to act as a bucket for dependencies
 * which should be extended by other configurations
 */
fun ConfigurationContainer.createBucketConfiguration(name: String, action: Action<Configuration> = doNothing()): Configuration {
    // The role flags are set before the caller's action runs, so the action can still override
    // them.
    return create(name) {
        isCanBeConsumed = false
        isCanBeResolved = false
        action.execute(this)
    }
}

/**
 * Creates a new consumable and publicly accessible configuration
 * A configuration generally intended to be consumed by other projects may not extend other
 * configurations
 * In other words, it must only be publicly published and thus have no other dependency graph
 * Ergo it must not declare or extend any other configuration
 * e.g. elementsConfiguration
 */
fun ConfigurationContainer.createProducerConfiguration(name: String, action: Action<Configuration> = doNothing()): Configuration {
    return create(name) {
        isCanBeConsumed = true
        isCanBeResolved = false

        action.execute(this)
    }
}

/**
 * Creates and register a publicly accessible resolvable configuration
 * This is usually used to extend a resolvable configuration
 * e.g. implementationConfiguration
 */
fun ConfigurationContainer.createConsumerConfiguration(name: String, action: Action<Configuration> = doNothing()): Configuration {
    return create(name) {
        isCanBeConsumed = false
        isCanBeResolved = true
        action.execute(this)
    }
}

/**
 * Creates a paired configuration named "<baseName>Path" (consumer) and "<baseName>Elements" (producer)
 */
fun ConfigurationContainer.createPairedConfiguration(baseName: String, action: Action<Configuration> = doNothing()): PairedConfiguration {
    // For example, baseName "foo" yields a consumer "fooPath" and a producer "fooElements".
    return createPairedConfiguration(baseName + "Path", baseName + "Elements", action)
}

/**
 * Creates and register a set of paired consumer and producer configurations
 * Captures their relationship as a [PairedConfiguration] which is returned
 */
fun ConfigurationContainer.createPairedConfiguration(
    consumerName: String,
    producerName: String,
    action: Action<Configuration> = doNothing())
: PairedConfiguration {
    // The same action is applied to both configurations, so any extra setup it does appears on
    // each side of the pair.
    val pathConfiguration = createConsumerConfiguration(consumerName, action)
    // Both names must be unused in the container, since create fails on a duplicate name; the
    // consumer is created first.
    val elementsConfiguration = createProducerConfiguration(producerName, action)
    return PairedConfiguration(pathConfiguration, elementsConfiguration)
}
