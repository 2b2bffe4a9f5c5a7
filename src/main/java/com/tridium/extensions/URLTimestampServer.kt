/*
 * Sends a timestamp request as an HTTP POST to one URL, making maxTimestampRetries attempts at
 * most and sleeping before any attempt whose backoff from timestampRetryBackoffTime is nonzero.
 * The attempts run through a lazy sequence, so firstOrNull stops at the first HTTP 200 and returns
 * its body without opening further connections. Each non-200 reply is recorded, and if no attempt
 * succeeds the IOException lists them all.
 */
package com.tridium.extensions

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class URLTimestampServer(
    private val url: URL,
    private val urlConnectionFactory: (URL) -> HttpURLConnection = {
        it.openConnection() as HttpURLConnection
    }
) : TimestampServer {

    override fun respond(request: ByteArray): ByteArray {
        val errorResponses = mutableListOf<String>()

        return (0 until maxTimestampRetries).asSequence()
            .mapNotNull { retryCount ->
                timestampRetryBackoffTime(retryCount)
                    .let { backoff -> if (backoff != 0L) backoff else null }
                    ?.let { backoff ->Thread.sleep(backoff) }
                retryCount
            }
            .map { urlConnectionFactory(url) }
            .mapIndexed { retryCount, connection ->
                connection.doOutput = true
                connection.doInput = true
                connection.requestMethod = "POST"
                connection.setRequestProperty("Content-type", "application/timestamp-query")
                // The declared length is the byte count of the request that is written just below.
                connection.setRequestProperty("Content-length", request.count().toString())
                connection.outputStream.use { s ->
                    s.write(request)
                    s.flush()
                }

                when (connection.responseCode) {
                    HttpURLConnection.HTTP_OK -> connection.inputStream.use { s -> s.readBytes() }

                    else -> {
                        // mapNotNull never drops an attempt, so the mapIndexed index equals the
                        // attempt number, giving entries like "1: 503 - Service Unavailable".
                        errorResponses += "$retryCount: ${connection.responseCode} - ${connection.responseMessage}"
                        null
                    }
                }
            }
            .firstOrNull { it != null }
            ?: throw IOException("Could not reach timestamp server: \n${errorResponses.joinToString("\n")}")
    }
}
