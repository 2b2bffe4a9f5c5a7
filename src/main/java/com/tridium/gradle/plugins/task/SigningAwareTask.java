package com.tridium.gradle.plugins.task;

import com.tridium.gradle.plugins.signing.SigningAware;
import com.tridium.gradle.plugins.signing.service.SigningService;
import com.tridium.signing.ISigningProfile;

import org.gradle.api.GradleException;
import org.gradle.api.Task;
import org.gradle.api.provider.Property;
import org.gradle.api.tasks.Internal;

/**
 * An interface describing common properties for
 * signing tasks
 */
@SuppressWarnings("unused")
public interface SigningAwareTask extends Task, SigningAware {

    /**
     * Default service for providing signing facility
     *
     * @return signing service property
     */
    @Internal
    Property<SigningService> getSigningService();

    /**
     * An instance of the signing profile
     *
     * @return instance of signing profile
     */
    @Internal
    default ISigningProfile getSigningProfile() {
        try {
            // A null file is passed when no override profile is set, leaving the choice of the
            // default profile to the signing service.
            return getSigningService().get().getSigningProfile(getSigningProfileFile().getAsFile().getOrNull());
        } catch (Exception e) {
            // Any failure, including a missing signing service, is rethrown with the task name so
            // the build error shows which task needed the profile.
            throw new GradleException("Cannot get signing profile for " + getName(), e);
        }
    }

}
