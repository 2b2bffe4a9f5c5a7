package com.tridium.gradle.plugins.natives.devkit

import java.io.File
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class DevkitPropertiesTest {
    private val dir = Files.createTempDirectory("devkit").toFile()

    private fun file(name: String, text: String) = File(dir, name).apply { writeText(text) }

    @Test
    fun overridesAddTrimAndClearPlusLists() {
        val base = file("devkit.properties", """
            cc.cmd=gcc
            cc.flags+=-O2
            cc.flags+=-g
            cc.no-warn.flags+=-w
            cc.no-warn.flags+=-Wextra
            ld.flags+=-s
            cc.args=${'$'}{cc.flags} -c
        """.trimIndent())
        val local = file("local.properties", """
            cc.cmd=clang
            cc.flags+=-fPIC
            cc.flags-=-g
            cc.no-warn.flags-=-w
            ld.flags=
        """.trimIndent())
        // Later files override earlier ones. A file that does not exist is accepted and adds
        // nothing.
        val props = DevkitProperties.make(base, local, File(dir, "absent.properties"))

        assertEquals("clang", props.getString("cc.cmd"))
        // -= removes an item from the inherited list and += appends one, giving -O2 then -fPIC.
        assertEquals(listOf("-O2", "-fPIC"), props.getDevkitProperty("cc.flags"))
        assertEquals(listOf("-Wextra"), props.getDevkitProperty("cc.no-warn.flags"))
        // An empty plain assignment clears the list.
        assertEquals(emptyList<String>(), props.getDevkitProperty("ld.flags"))
        assertThrows<IllegalArgumentException> {
            // A plain assignment with a value, on a key built with +=, is refused.
            DevkitProperties.make(base, file("bad.properties", "cc.flags=-O3"))
        }
    }
}
