package com.tridium.gradle.plugins.util;

import org.gradle.api.Task;
import org.gradle.api.tasks.Internal;

/**
 * An interface representing a task that can present an XmlManifest
 */
public interface XmlManifestTask<T extends XmlManifest<T>> extends Task {

    /**
     * Returns an XmlManifest object
     *
     * @return an XmlManifest object
     */
    @Internal("Should be represented by a dedicated getter")
    T getXmlManifest();

}
