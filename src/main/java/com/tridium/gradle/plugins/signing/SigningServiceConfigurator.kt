/*
 * Fills in the SigningService parameters when the service is first registered. It reads copyImpl
 * from a Gradle property, the continuous flag from the start parameters, and the profile factory
 * spec from SigningServices.
 */
package com.tridium.gradle.plugins.signing

import com.tridium.gradle.plugins.signing.extension.SigningServices
import com.tridium.gradle.plugins.signing.service.SigningService
import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.services.BuildServiceSpec

internal class SigningServiceConfigurator(private val runProject: Project, private val services: SigningServices, private val project: Project) : Action<BuildServiceSpec<SigningService.Params>> {
    override fun execute(registered: BuildServiceSpec<SigningService.Params>) {
        // Set as a convention, so an explicitly set value wins; the property is read at
        // configuration time.
        registered.parameters.copyImpl.convention(
            project
                .providers
                .gradleProperty("com.tridium.signedArchiveTask.copyImpl")
                .forUseAtConfigurationTime()
        )

        // RootProjectSigningPlugin passes the same root project as both runProject and project.
        registered.parameters.continuous.set(runProject.gradle.startParameter.isContinuous)
        registered.parameters.spec.set(services.signingProfileFactorySpec)
    }
}
