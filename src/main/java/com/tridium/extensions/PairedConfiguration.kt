package com.tridium.extensions

import org.gradle.api.artifacts.Configuration

/**
 * Captures two configurations which share basically every property except consumablity
 * Used generally when we want two configurations which are used for the same purpose but in different
 * ways.
 * 1.) For a specific dependency subgraph, but not to be published
 * 2.) For another dependency subgraph which doesnt include the first, but WILL be published
 */
data class PairedConfiguration(val consumer: Configuration, val producer: Configuration)
