/*
 * Renames copied files matching module.lexicon to the project's name plus .lexicon.
 */
package com.tridium.gradle.plugins.module

import org.gradle.api.Action
import org.gradle.api.file.CopySpec

// Configure renaming from module.lexicon to <projectname>.lexicon
internal class JarLexiconAction(private val projectName: String) : Action<CopySpec> {
    override fun execute(copySpec: CopySpec) {
        // A project named foo gives foo.lexicon.
        copySpec.rename("module.lexicon", "$projectName.lexicon")
    }
}
