package com.tridium.gradle.plugins.node

import com.tridium.gradle.plugins.node.task.CheckNodeInstalled
import java.io.File
import org.gradle.api.InvalidUserDataException
import org.gradle.api.Task
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

class NodePluginTest {
    @TempDir
    lateinit var dir: File

    private fun Task.run() = actions.forEach { it.execute(this) }

    @Test
    fun checksNodeAndInstallsWithYarn() {
        File(dir, "package.json").writeText("""{ "name": "demo", "version": "1.0.0", "private": true }""")
        File(dir, "src/rc").mkdirs()
        File(dir, "src/rc/demo.built.min.js").writeText("x")
        File(dir, "src/rc/demo.js").writeText("x")
        val project = ProjectBuilder.builder().withProjectDir(dir).build()
        project.pluginManager.apply("com.tridium.node")

        val checkNode = project.tasks.getByName("checkNodeInstalled") as CheckNodeInstalled
        checkNode.run()
        // This test needs a real node on the machine. Its version string starts with v.
        assertTrue(checkNode.findNodeVersion()!!.startsWith("v"))
        checkNode.requestedVersion.set("v0.0.1")
        // A version no installed node reports makes the check fail.
        assertThrows<InvalidUserDataException> { checkNode.run() }
        project.tasks.getByName("checkYarnGloballyInstalled").run()
        project.tasks.getByName("npmLocalInstall").run()
        // Removes built .min.js output and leaves the plain sources in place.
        project.tasks.getByName("cleanLegacyJs").run()

        assertTrue(File(dir, "yarn.lock").isFile)
        assertFalse(File(dir, "src/rc/demo.built.min.js").exists())
        assertTrue(File(dir, "src/rc/demo.js").exists())
    }

    @Test
    fun workspaceRewritesTheRootPackageJson() {
        File(dir, "package.json").writeText("""{ "name": "old" }""")
        val root = ProjectBuilder.builder().withProjectDir(dir).build()
        val web = ProjectBuilder.builder().withParent(root).withName("web").withProjectDir(File(dir, "js/web")).build()
        root.pluginManager.apply("com.tridium.yarn-workspace")
        web.pluginManager.apply("com.tridium.node")

        root.tasks.getByName("writeWorkspacePackageJson").run()

        // Whitespace is stripped, so only content is compared. The old name is dropped and each
        // node part is listed by its folder relative to the root.
        assertEquals("""{"private":true,"workspaces":["js/web"],"resolutions":{}}""",
            File(dir, "package.json").readText().replace(Regex("\\s"), ""))
        // Inside a workspace, parts do not run their own install.
        assertFalse(web.tasks.getByName("npmLocalInstall").enabled)
    }
}
