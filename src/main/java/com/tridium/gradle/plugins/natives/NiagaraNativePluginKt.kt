/*
 * Registers the Gradle configurations that carry native build outputs for one platform, split into
 * consumable producer sides and resolvable consumer sides. Each producer and its matching consumer
 * share the same usage, library-elements, artifact and platform attributes, so Gradle's attribute
 * matching pairs them. The binary configurations also carry a binary-type attribute to keep
 * regular and test outputs apart. The functions that use nativeImplementation need that
 * configuration to exist already, because they look it up by name.
 */
@file:JvmName("NiagaraNativePluginKt")

package com.tridium.gradle.plugins.natives

import com.tridium.gradle.plugins.natives.NiagaraNativePlugin.Companion.ARTIFACT_ATTRIBUTE
import com.tridium.gradle.plugins.natives.NiagaraNativePlugin.Companion.BINARY_TYPE_ATTRIBUTE
import com.tridium.gradle.plugins.natives.NiagaraNativePlugin.Companion.PLATFORM_ATTRIBUTE
import java.util.Locale
import org.gradle.api.Project
import org.gradle.api.attributes.LibraryElements
import org.gradle.api.attributes.LibraryElements.LIBRARY_ELEMENTS_ATTRIBUTE
import org.gradle.api.attributes.Usage
import org.gradle.api.attributes.Usage.USAGE_ATTRIBUTE
import org.gradle.kotlin.dsl.get
import org.gradle.kotlin.dsl.named

/**
 * Consumable side of link-time outputs; a linkPath configuration with the same platform name
 * matches its attributes.
 */
fun Project.createRuntimeElementsConfiguration(platform: NiagaraNativePlatform)
{
    configurations.create("nativeRuntimeElements${platform.asTaskName()}") {
        isCanBeResolved = false
        isCanBeConsumed = true
        // Dependencies declared on nativeImplementation are exposed through this configuration;
        // the indexed lookup throws if nativeImplementation does not exist yet.
        extendsFrom(configurations["nativeImplementation"])

        attributes {
            attribute(USAGE_ATTRIBUTE, objects.named<Usage>("cplusplus-api"))
            attribute(LIBRARY_ELEMENTS_ATTRIBUTE, objects.named<LibraryElements>("link-archive"))
            attribute(ARTIFACT_ATTRIBUTE, "directory")
            attribute(PLATFORM_ATTRIBUTE, platform.name)
        }
    }
}

/**
 * Resolvable counterpart of the runtime elements configuration; its attributes must stay identical
 * to those for resolution to select that variant.
 */
fun Project.createLinkPathConfiguration(platform: NiagaraNativePlatform)
{
    configurations.create("linkPath${platform.asTaskName()}") {
        isCanBeResolved = true
        isCanBeConsumed = false
        extendsFrom(configurations["nativeImplementation"])

        attributes {
            attribute(USAGE_ATTRIBUTE, objects.named<Usage>("cplusplus-api"))
            attribute(LIBRARY_ELEMENTS_ATTRIBUTE, objects.named<LibraryElements>("link-archive"))
            attribute(ARTIFACT_ATTRIBUTE, "directory")
            attribute(PLATFORM_ATTRIBUTE, platform.name)
        }
    }
}

/**
 * Creates one configuration per BinaryType first, because the aggregate configurations below look
 * them up by name. Shares the binaries and testBinaries names with
 * createBinaryConsumerConfigurations, so configurations.create throws if both run for the same
 * platform in one project.
 */
fun Project.createBinaryProducerConfigurations(platform: NiagaraNativePlatform)
{
    for (type in BinaryType.values())
    {
        configurations.create(type.asConfigurationName(platform)) {
            isCanBeResolved = false
            isCanBeConsumed = true
        }
    }

    configurations.create("binaries${platform.asTaskName()}") {
        isCanBeResolved = false
        isCanBeConsumed = true

        // Only non-test binary types feed this aggregate, so anything added to those per-type
        // configurations is published through it.
        val parents = BinaryType.values()
            .filter { !it.isTest() }
            .map { type -> configurations[type.asConfigurationName(platform)] }
            .toTypedArray()
        extendsFrom(*parents)

        attributes {
            attribute(USAGE_ATTRIBUTE, objects.named<Usage>("native-runtime"))
            attribute(LIBRARY_ELEMENTS_ATTRIBUTE, objects.named<LibraryElements>("dynamic-lib"))
            attribute(ARTIFACT_ATTRIBUTE, "directory")
            attribute(PLATFORM_ATTRIBUTE, platform.name)
            // Apart from this value, both aggregates carry the same attributes, so this value
            // alone tells consumers whether they receive regular or test binaries.
            attribute(BINARY_TYPE_ATTRIBUTE, "binaries")
        }
    }

    configurations.create("testBinaries${platform.asTaskName()}") {
        isCanBeResolved = false
        isCanBeConsumed = true

        val parents = BinaryType.values()
            .filter { it.isTest() }
            .map { type -> configurations[type.asConfigurationName(platform)] }
            .toTypedArray()
        extendsFrom(*parents)

        attributes {
            attribute(USAGE_ATTRIBUTE, objects.named<Usage>("native-runtime"))
            attribute(LIBRARY_ELEMENTS_ATTRIBUTE, objects.named<LibraryElements>("dynamic-lib"))
            attribute(ARTIFACT_ATTRIBUTE, "directory")
            attribute(PLATFORM_ATTRIBUTE, platform.name)
            attribute(BINARY_TYPE_ATTRIBUTE, "testBinaries")
        }
    }
}

/**
 * Resolving side of the producer aggregates; each attribute set here must match the producer
 * exactly, including the binary-type value.
 */
fun Project.createBinaryConsumerConfigurations(platform: NiagaraNativePlatform)
{
    configurations.create("binaries${platform.asTaskName()}") {
        isCanBeResolved = true
        isCanBeConsumed = false
        extendsFrom(configurations["nativeImplementation"])

        attributes {
            attribute(USAGE_ATTRIBUTE, objects.named<Usage>("native-runtime"))
            attribute(LIBRARY_ELEMENTS_ATTRIBUTE, objects.named<LibraryElements>("dynamic-lib"))
            attribute(ARTIFACT_ATTRIBUTE, "directory")
            attribute(PLATFORM_ATTRIBUTE, platform.name)
            attribute(BINARY_TYPE_ATTRIBUTE, "binaries")
        }
    }

    configurations.create("testBinaries${platform.asTaskName()}") {
        isCanBeResolved = true
        isCanBeConsumed = false
        extendsFrom(configurations["nativeImplementation"])

        attributes {
            attribute(USAGE_ATTRIBUTE, objects.named<Usage>("native-runtime"))
            attribute(LIBRARY_ELEMENTS_ATTRIBUTE, objects.named<LibraryElements>("dynamic-lib"))
            attribute(ARTIFACT_ATTRIBUTE, "directory")
            attribute(PLATFORM_ATTRIBUTE, platform.name)
            attribute(BINARY_TYPE_ATTRIBUTE, "testBinaries")
        }
    }
}

/**
 * Lowercases only the first character of the constant name with the English locale, which keeps
 * the result independent of the default locale; for example, a constant named ABC becomes aBC
 * followed by the platform's task name.
 */
fun BinaryType.asConfigurationName(platform: NiagaraNativePlatform): String =
    name.decapitalize(Locale.ENGLISH) + platform.asTaskName()
