package com.tridium.gradle.plugins.task;

import org.gradle.api.file.DirectoryProperty;
import org.gradle.api.file.RegularFileProperty;
import org.gradle.api.provider.Property;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.Internal;
import org.gradle.api.tasks.Optional;
import org.gradle.api.tasks.OutputFile;

/**
 * An interface describing common properties for
 * archiving and signing tasks
 */
@SuppressWarnings("unused")
public interface SigningAwareArchiveTask extends SigningAwareTask {

    /**
     * The output file.
     */
    @OutputFile
    @Optional
    RegularFileProperty getInstallFile();

    /**
     * Returns the install filename representation as a Property
     *
     * @return install filename Property
     */
    @Internal("Represented as part of installPath")
    Property<String> getInstallName();

    /**
     * Returns the installation directory representation as a Property
     *
     * @return installDir property
     */
    @Internal("Represented as part of installPath")
    DirectoryProperty getInstallDir();

    /**
     * Specify a path in the jar file that should be signed.
     *
     * @return property specifying path of the jar file for signing
     */
    @Input
    @Optional
    Property<String> getSignatureRoot();

    /**
     * The signature file.
     */
    @OutputFile
    @Optional
    RegularFileProperty getSignatureFile();

    /**
     * Specify whether an external .signature file should
     * be created.
     *
     * @return property specifying whether to generate an external .signature file
     */
    @Input
    @Optional
    Property<Boolean> getGenerateExternalSignature();

    /**
     * Alias to use if generating an external .signature file
     *
     * @return property specifying the alias used when generating an external .signature file
     */
    @Input
    @Optional
    Property<String> getExternalSignatureAlias();

    /**
     * Returns the requires signing flag. Defaults to <code>false</code> for
     * signing-aware archive tasks.
     *
     * @return whether signing is required
     */
    default boolean requireSigning() {
        // Archive tasks opt out of mandatory signing. Implementations may override this to make
        // signing required.
        return false;
    }

}
