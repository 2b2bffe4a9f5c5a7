package com.tridium.gradle.plugins.util;

import javax.baja.xml.XElem;

import org.jetbrains.annotations.NotNull;

/**
 * An interface representing the implementing class can present an XElem representation
 */
public interface XSerializable {

    /**
     * Returns an XElem representation.
     *
     * @return an XElem representation.
     */
    @NotNull
    XElem toElement();

}
