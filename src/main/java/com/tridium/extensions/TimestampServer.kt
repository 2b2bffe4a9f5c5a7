/*
 * Sends encoded timestamp requests and returns raw response bytes; three tries by default, via
 * system property, with growing backoff.
 */
package com.tridium.extensions

interface TimestampServer {

    val maxTimestampRetries: Int get() = Integer.getInteger("com.tridium.gradle.plugins.signing.tsaMaxRetries", 3)
    fun respond(request: ByteArray): ByteArray
    fun timestampRetryBackoffTime(current: Int): Long {
        return when (current) {
            0 -> 0L
            1 -> 1000L
            2 -> 10000L
            else -> 30000L
        }
    }

}
