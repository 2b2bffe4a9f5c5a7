package com.tridium.extensions

import org.gradle.api.artifacts.Configuration

/**
 * A pair of configurations for an artifact, one to consume and one to produce it.
 */
data class PairedConfiguration(val consumer: Configuration, val producer: Configuration)
