package com.tridium.gradle.plugins.util;

import java.util.Set;

/**
 * A class implementing {@link DependencyInjector dependency injection} dynamically provides
 * a set of {@link DependencyElement dependencies} for an {@link XmlManifest}.
 *
 * Dependencies are resolved by calling {@link #getDependencies()} which should return
 * all dependencies provided by the injector.
 *
 * @param <T> Same value as this type for the parent {@link XmlManifest} instance
 */
public interface DependencyInjector<T extends XmlManifest<T>> {

    /**
     * Returns the dependencies provided by this injector.
     *
     * @return set of {@link DependencyElement dependencies}
     */
    Set<DependencyElement<T>> getDependencies();

}
