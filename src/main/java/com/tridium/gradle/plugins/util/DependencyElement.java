/*
 * Models one dependency entry of an XML manifest as a mutable bean: the element tag name is fixed
 * at construction, while the name, vendor, version, description, rule, solvers and installable
 * attributes are plain strings set through setters. toElement turns the bean into an XElem whose
 * tag is the fixed name. equals and hashCode compare the tag and all seven attributes but not the
 * owning manifest, so a set of these elements treats two entries with the same values as one.
 */
package com.tridium.gradle.plugins.util;

import com.tridium.util.XElemUtil;

import java.io.Serializable;
import java.util.Objects;

import javax.baja.xml.XElem;

public class DependencyElement<T extends XmlManifest<T>> implements Serializable, XSerializable {

    /**
     * The manifest is kept only for getManifest and takes no part in equality; name becomes the
     * XML tag and is what DependencyWrapper groups elements on.
     */
    public DependencyElement(XmlManifest<T> manifest, String name) {
        this.manifest = manifest;
        this.name = name;
    }

    public String getNameAttribute() {
        return nameAttribute;
    }

    public void setNameAttribute(String nameAttribute) {
        this.nameAttribute = nameAttribute;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDependencyRule() {
        return dependencyRule;
    }

    public void setDependencyRule(String dependencyRule) {
        this.dependencyRule = dependencyRule;
    }

    public String getSolvers() {
        return solvers;
    }

    public void setSolvers(String solvers) {
        this.solvers = solvers;
    }

    public String getInstallable() {
        return installable;
    }

    public void setInstallable(String installable) {
        this.installable = installable;
    }

    /**
     * Stores the boolean in string form, so setInstallable(true) leaves installable as "true", the
     * same value the string setter would give.
     */
    public void setInstallable(boolean installable) {
        this.installable = String.valueOf(installable);
    }

    public String getName() {
        return name;
    }

    @Override
    public XElem toElement() {
        // A null tag name fails here with NullPointerException before any XML is built.
        Objects.requireNonNull(name);

        final XElem node = new XElem(name);
        // Attributes are written in this fixed order, and two fields take shorter XML names:
        // description becomes desc and dependencyRule becomes rel.
        XElemUtil.writeOptionalAttribute(node, "name", nameAttribute);
        XElemUtil.writeOptionalAttribute(node, "vendor", vendor);
        XElemUtil.writeOptionalAttribute(node, "version", version);
        XElemUtil.writeOptionalAttribute(node, "desc", description);
        XElemUtil.writeOptionalAttribute(node, "rel", dependencyRule);
        XElemUtil.writeOptionalAttribute(node, "solvers", solvers);
        XElemUtil.writeOptionalAttribute(node, "installable", installable);

        return node;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // The exact class check means a subclass instance never equals a plain DependencyElement,
        // even with identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final DependencyElement<T> that = (DependencyElement<T>) o;
        return Objects.equals(name, that.name) &&
               Objects.equals(nameAttribute, that.nameAttribute) &&
               Objects.equals(version, that.version) &&
               Objects.equals(vendor, that.vendor) &&
               Objects.equals(description, that.description) &&
               Objects.equals(dependencyRule, that.dependencyRule) &&
               Objects.equals(solvers, that.solvers) &&
               Objects.equals(installable, that.installable);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, nameAttribute, version, vendor, description, dependencyRule, solvers, installable);
    }

    public XmlManifest<T> getManifest() {
        return manifest;
    }

    private String nameAttribute;
    private String version;
    private String vendor;
    private String description;
    private String dependencyRule;
    private String solvers;
    private String installable;

    private final String name;
    /**
     * Transient, so after Java deserialization this final field is null and getManifest returns
     * null; only the strings survive serialization.
     */
    private final transient XmlManifest<T> manifest;

    private static final long serialVersionUID = 1356408469536870198L;
}
