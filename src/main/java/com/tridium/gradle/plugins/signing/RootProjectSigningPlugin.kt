/*
 * Sets up signing once per build on the root project. It creates the legacySigningProperties and
 * signingServices extensions and registers a shared SigningService build service, then stores that
 * service's provider in the signingServices extension. It then configures every ProfileTask with
 * that extension and registers six project-level tasks. Order matters here: signingServices must
 * exist before the service is registered, because the configurator reads its profile factory spec.
 */
package com.tridium.gradle.plugins.signing

import com.tridium.gradle.plugins.signing.extension.LegacySigningProperties
import com.tridium.gradle.plugins.signing.extension.SigningServices
import com.tridium.gradle.plugins.signing.service.SigningService
import com.tridium.gradle.plugins.signing.task.CertificateInfo
import com.tridium.gradle.plugins.signing.task.ConvertProfileStoreType
import com.tridium.gradle.plugins.signing.task.CreateProfile
import com.tridium.gradle.plugins.signing.task.ExportCert
import com.tridium.gradle.plugins.signing.task.GenerateCertificate
import com.tridium.gradle.plugins.signing.task.ImportCertificate
import com.tridium.gradle.plugins.signing.task.ProfileTask
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.provider.Provider
import org.gradle.kotlin.dsl.create
import org.gradle.kotlin.dsl.register
import org.gradle.kotlin.dsl.withType

/**
 * Signing plugin that should be applied only to the root project
 */
class RootProjectSigningPlugin: Plugin<Project> {
    companion object {
        const val SIGNING_GROUP = "signing"
    }

    override fun apply(project: Project) {
        // Fails the build when applied to a subproject, so the extensions, the service
        // registration and the tasks exist only on the root.
        if (project != project.rootProject) {
            throw IllegalStateException("Can only be applied to the root project")
        }

        project.extensions.create<LegacySigningProperties>("legacySigningProperties")
        val signingServices = project.extensions.create<SigningServices>("signingServices")

        // registerIfAbsent returns the existing "signing" service if one is already registered in
        // this build; the configurator action runs only when the service is newly registered.
        val signingService: Provider<SigningService> = project.gradle.sharedServices
            .registerIfAbsent(
                "signing"
            , SigningService::class.java
                , SigningServiceConfigurator(project, signingServices, project)
            )

        // Exposes the shared service through the extension, so code holding only the extension can
        // reach it lazily.
        signingServices.signingService.set(signingService)

        // configureEach is lazy and also covers ProfileTask instances registered after this call.
        project.tasks.withType<ProfileTask>().configureEach(ProfileTaskConfiguration(signingServices))

        // Project level tasks
        project.tasks.register<CreateProfile>("createProfile", ::createProfileConfiguration)
        project.tasks.register<ImportCertificate>("importCertificate", ::importCertificateConfiguration)
        project.tasks.register<ExportCert>("exportCertificate", ::exportCertificateConfiguration)
        project.tasks.register<GenerateCertificate>("generateCertificate", ::generateCertificateConfiguration)
        project.tasks.register<ConvertProfileStoreType>("convertProfileKeystoreType", ::convertProfileKeystoreTypeConfiguration)
        project.tasks.register<CertificateInfo>("printCertificateInfo", ::printCertificateInfoConfiguration)
    }
}
