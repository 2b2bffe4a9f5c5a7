package com.tridium.gradle.plugins.signing;

import org.gradle.api.file.RegularFileProperty;
import org.gradle.api.provider.Provider;
import org.gradle.api.provider.SetProperty;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.InputFile;
import org.gradle.api.tasks.Optional;
import org.gradle.api.tasks.PathSensitive;
import org.gradle.api.tasks.PathSensitivity;

/**
 * An interface for signing tasks and extensions
 */
@SuppressWarnings("unused")
public interface SigningAware {

    /**
     * The signing aliases to use
     *
     * @return signing aliases configuration Property
     */
    @Input
    SetProperty<String> getAliases();

    /**
     * A signing profile file to override the default signing profile file.
     *
     * @return signing profile file property.
     */
    @PathSensitive(PathSensitivity.RELATIVE)
    @InputFile
    @Optional
    RegularFileProperty getSigningProfileFile();

    /**
     * Performs configuration of the aliases and signing profile file
     * properties on another SigningAware object.
     *
     * @param other The SigningAware object to configure
     */
    default void wireTo(SigningAware other) {
        // Sets a provider rather than a value, so the other object keeps following this one's
        // aliases even if they change after wiring.
        other.getAliases().set(getAliases());
        // The raw Provider cast lets the file property be wired lazily to this one; if this
        // property is unset, the other one reads as unset too.
        other.getSigningProfileFile().set((Provider) getSigningProfileFile());
    }
}
