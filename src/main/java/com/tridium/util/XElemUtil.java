package com.tridium.util;

import java.util.Objects;

import javax.baja.xml.XElem;
import javax.baja.xml.XText;

/**
 * Miscellaneous utility functions for writing to {@link javax.baja.xml.XElem} nodes
 */
public final class XElemUtil
{

    /**
     * Static helpers only, so no instances are made.
     */
    private XElemUtil() {
        /* No-op */
    }

    /**
     * Write an optional key/value pair to an XElem node.
     *
     * @param node Node to write to
     * @param key The key to add; nothing is written if it is empty
     * @param value The value to add, can be {@code null}
     * @throws NullPointerException If {@code node} or {@code key} is {@code null}
     */
    public static void writeOptionalAttribute(XElem node, String key, String value)
    {
        // A null node or key throws even when nothing would be written.
        Objects.requireNonNull(node);
        Objects.requireNonNull(key);
        if (!key.isEmpty() && value != null)
            node.setAttr(key, value);
    }

    /**
     * Write an optional Boolean key/flag pair to an XElem node.
     * 
     * If the flag is true, sets the attribute to "true".
     * 
     * If the flag is false, no attribute is set.
     *
     * @param node Node to write to
     * @param key The key to add; nothing is written if it is empty
     * @param flag The boolean value to add
     * @throws NullPointerException If {@code node} or {@code key} is {@code null}
     */
    public static void writeOptionalFlag(XElem node, String key, boolean flag)
    {
        Objects.requireNonNull(node);
        Objects.requireNonNull(key);
        // A false flag writes nothing, so an absent attribute stands for false and only "true" is
        // ever written.
        if (!key.isEmpty() && flag)
          node.setAttr(key, String.valueOf(flag));
    }

    /**
     * Add a content child to an XElem node with an optional element name and value
     *
     * @param node Node to write to
     * @param elemName Element name to write; nothing is written if it is empty
     * @param text Text value
     */
    public static void addOptionalTextChild(XElem node, String elemName, String text)
    {
        Objects.requireNonNull(node);
        Objects.requireNonNull(elemName);
        // A null text, like an empty name, writes nothing, so no empty element is added.
        if (!elemName.isEmpty() && text != null) {
            XElem elem = new XElem(elemName);
            XText xText = new XText(text);
            // The text goes at index 0, the only child of the new element.
            elem.addContent(0, xText);
            node.addContent(elem);
        }
    }

}
