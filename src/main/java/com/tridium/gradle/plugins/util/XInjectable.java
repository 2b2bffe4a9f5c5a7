package com.tridium.gradle.plugins.util;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.baja.xml.XElem;

import org.gradle.api.Action;
import org.gradle.api.tasks.Nested;
import org.jetbrains.annotations.NotNull;

/**
 * An abstract base class providing support for
 * configuring the XML produced by an XSerializable
 */
public abstract class XInjectable implements XSerializable {

    @Nested
    public Set<Action<XElem>> getXmlActions() {
        // A read-only view, so new actions can only be added through withXml.
        return Collections.unmodifiableSet(actions);
    }

    /**
     * Returns an XElem representation with all registered XML actions applied.
     *
     * @return an XElem representation.
     */
    @NotNull
    public final XElem toElement() {
        // Actions run on the element in registration order, after the subclass has built it. Each
        // action modifies that same element in place.
        final XElem root = toElementInternal();

        if (root != null) {
            for (final Action<XElem> action : getXmlActions()) {
                action.execute(root);
            }
        }
        return root;
    }

    /**
     * Returns an XML element representation, without applying any changes.
     *
     * @return an XML element
     */
    @NotNull
    protected abstract XElem toElementInternal();

    /**
     * Applies a custom action to the produced XML element
     *
     * @param action the action that should be applied to the XML element
     *               returned by {@link #toElement()}
     */
    public void withXml(Action<XElem> action) {
        // Registering the same action instance twice has no effect because the actions are held in
        // a set.
        actions.add(action);
    }

    private final LinkedHashSet<Action<XElem>> actions = new LinkedHashSet<>();

}
