/*
 * Creates a TimestampServer for a given URL; implementations may return null.
 */
package com.tridium.extensions

import java.net.URL

interface TimestampServerFactory {
    fun make(url: URL): TimestampServer?
}
