/*
 * Runs once the plugin it is attached to has been applied, and configures the project's IdeaModel
 * so the IDE module treats the given source set as test code.
 */
package com.tridium.gradle.plugins.module

import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.plugins.AppliedPlugin
import org.gradle.api.tasks.SourceSet
import org.gradle.kotlin.dsl.configure
import org.gradle.kotlin.dsl.get
import org.gradle.plugins.ide.idea.model.IdeaModel
import org.gradle.plugins.ide.idea.model.internal.GeneratedIdeaScope

internal class ConfigureIdeaPluginAction(
    private val project: Project,
    private val moduleTestSourceSet: SourceSet
) : Action<AppliedPlugin> {
    override fun execute(arg: AppliedPlugin) {
        project.configure<IdeaModel>()
        {
            module {
                // Assignment replaces, rather than extends, the module's test source directories
                // with this set's Java source directories.
                testSourceDirs = moduleTestSourceSet.allJava.srcDirs
                // Adds the set's compile and runtime classpath configurations to the TEST scope's
                // plus list; with no TEST scope or no plus key, the safe calls skip this silently.
                scopes[GeneratedIdeaScope.TEST.name]?.get("plus")?.apply()
                {
                    add(project.configurations[moduleTestSourceSet.compileClasspathConfigurationName])
                    add(project.configurations[moduleTestSourceSet.runtimeClasspathConfigurationName])
                }
            }
        }
    }
}
