/*
 * Base for manifest types that name themselves as the type parameter; configure applies an action
 * to the instance and returns it typed as the subclass. The nested DependencyWrapper collects
 * per-name configuration actions and dependency injectors, and its first resolve call merges both
 * into one ordered set of DependencyElement objects, which later calls return copies of. The names
 * module, dependency and part may appear many times, each action producing its own element, while
 * every other name yields at most one element that injectors and actions configure together.
 */
package com.tridium.gradle.plugins.util;

import com.tridium.util.CollectionUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.inject.Inject;

import org.gradle.api.Action;
import org.gradle.api.logging.LogLevel;
import org.gradle.api.logging.Logger;
import org.gradle.api.logging.Logging;

public abstract class XmlManifest<T extends XmlManifest<T>> extends XInjectable {

    /**
     * The unchecked cast is only sound when the subclass passes itself as T, as the bound on T
     * expects.
     */
    public T configure(final Action<T> action) {
        //noinspection unchecked
        final T t = (T) this;
        action.execute(t);
        return t;
    }

    public static class DependencyWrapper<T extends XmlManifest<T>> {

        @Inject
        public DependencyWrapper(XmlManifest<T> manifest) {
            this.manifest = manifest;
        }

        public void create(String name, Action<? super DependencyElement<T>> action) {
            // Actions are grouped by element name in the order each name was first used; the same
            // Action instance registered twice for one name runs once.
            actions.computeIfAbsent(name, e -> new LinkedHashSet<>()).add(action);
        }

        public void vm(Action<? super DependencyElement<T>> action) {
            warnOnDeprecationAndCreate("vm", action);
        }

        public void dependency(Action<? super DependencyElement<T>> action) {
            warnOnDeprecationAndCreate("dependency", action);
        }

        public void nre(Action<? super DependencyElement<T>> action) {
            warnOnDeprecationAndCreate("nre", action);
        }

        public void os(Action<? super DependencyElement<T>> action) {
            warnOnDeprecationAndCreate("os", action);
        }

        public void module(Action<? super DependencyElement<T>> action) {
            warnOnDeprecationAndCreate("module", action);
        }

        public void part(Action<? super DependencyElement<T>> action) {
            warnOnDeprecationAndCreate("part", action);
        }

        public void model(Action<? super DependencyElement<T>> action) {
            warnOnDeprecationAndCreate("model", action);
        }

        public void arch(Action<? super DependencyElement<T>> action) {
            warnOnDeprecationAndCreate("arch", action);
        }

        private void warnOnDeprecationAndCreate(String name, Action<? super DependencyElement<T>> action) {
            LOG.warn(name + "{ ... } is deprecated and scheduled for removal. Use create(\"" + name + "\") { ... } instead");

            // At INFO level a new exception is logged only for its stack trace, which shows where
            // the deprecated call came from.
            if (LOG.isEnabled(LogLevel.INFO)) {
                LOG.info("Stacktrace", new java.lang.RuntimeException());
            }
            create(name, action);
        }

        public LinkedHashSet<DependencyElement<T>> resolve() {
            // Double-checked locking on the volatile flag makes the merge run once even with
            // concurrent callers; injectors and actions added after the first resolve are ignored.
            if (!configured) {
                synchronized (this) {
                    if (!configured) {
                        final Set<DependencyElement<T>> injectedElements = new LinkedHashSet<>();

                        // Injectors are read in the order they were added, so for a
                        // single-instance name the first injector that supplies it wins.
                        for (final DependencyInjector<T> injector : injectors) {
                            injectedElements.addAll(injector.getDependencies());
                        }

                        configure(injectedElements);
                        configured = true;
                    }
                }
            }

            // Return a copy of the calculated dependencies so calling resolve() doesn't continue to populate
            // the set
            return new LinkedHashSet<>(elements);
        }

        public XmlManifest<T> getManifest() {
            return manifest;
        }

        public void inject(DependencyInjector<T> injector) {
            injectors.addLast(injector);
        }

        private void configure(Set<DependencyElement<T>> injectedElements) {
            final LinkedHashMap<String, DependencyElement<T>> configuredElements = new LinkedHashMap<>();

            for (final DependencyElement<T> element : injectedElements) {
                // Example: injected module, vm and vm elements put the module straight into the
                // result and keep only the first vm in the map.
                if (repeatableElements.contains(element.getName())) {
                    elements.add(element);
                } else {
                    // if the same one is configured multiple times, use the first instance and ignore the rest
                    configuredElements.putIfAbsent(element.getName(), element);
                }
            }

            for (final Map.Entry<String, LinkedHashSet<Action<? super DependencyElement<T>>>> entry : actions.entrySet()) {
                final String name = entry.getKey();
                for (final Action<? super DependencyElement<T>> action : entry.getValue()) {
                    final boolean isRepeatable = repeatableElements.contains(name);

                    final DependencyElement<T> element;
                    if (isRepeatable) {
                        element = new DependencyElement<>(manifest, name);
                    } else {
                        // For a single-instance name the action edits the element already in the
                        // map, whether injected or made by an earlier action; a new element is
                        // used only when the name is absent.
                        element = configuredElements.getOrDefault(name, new DependencyElement<>(manifest, name));
                    }

                    // A NoSuchElementException from an action drops an element created for it, but
                    // an element taken from the map stays, with whatever the action set before
                    // throwing.
                    try {
                        action.execute(element);
                        if (isRepeatable) {
                            elements.add(element);
                        } else {
                            // putIfAbsent changes nothing when the element came from the map, and
                            // registers it when it was new.
                            configuredElements.putIfAbsent(name, element);
                        }
                    } catch (NoSuchElementException e) {
                        // no-op
                    }
                }
            }

            // Single-instance elements follow all repeatable ones; since the result is a set using
            // DependencyElement equality, two repeatable elements with equal names and attributes
            // end up as one.
            elements.addAll(configuredElements.values());
        }

        private volatile boolean configured = false;

        private final Set<String> repeatableElements = Collections.unmodifiableSet(
                CollectionUtil.setOf(
                        "module",
                        "dependency",
                        "part"
                )
        );

        private final LinkedHashSet<DependencyElement<T>> elements = new LinkedHashSet<>();
        private final Map<String, LinkedHashSet<Action<? super DependencyElement<T>>>> actions = new LinkedHashMap<>();
        private final LinkedList<DependencyInjector<T>> injectors = new LinkedList<>();
        private final XmlManifest<T> manifest;

        private static final Logger LOG = Logging.getLogger(XmlManifest.class);
    }
}
