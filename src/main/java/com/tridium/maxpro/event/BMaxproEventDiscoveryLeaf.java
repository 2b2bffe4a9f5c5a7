/*
 * Represents one discoverable Maxpro event type and links it to control points during discovery.
 * The event type is held in eventTypeEnum and is set by the one-argument constructor.
 * getDiscoveryName escapes its text so it can be used as a slot name. isExisting and updateTarget
 * both look at the target point's proxy extension. A match needs a BMaxproEventProxyExt whose
 * event type equals this leaf's. Updating copies the leaf's type onto that extension. Points with
 * any other proxy extension count as not existing and are left unchanged.
 */
package com.tridium.maxpro.event;

import com.tridium.maxpro.enums.BMaxproEventTypesEnum;
import com.tridium.ndriver.discover.BNPointDiscoveryLeaf;
import com.tridium.ndriver.util.SfUtil;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/*
 Maxpro Leaf Node to hold the discoverable Event Points
 */
@NiagaraProperty(
        name = "eventTypeEnum",
        type = "BMaxproEventTypesEnum",
        defaultValue = "BMaxproEventTypesEnum.motionDetected",
        flags = 1,
        facets = {@Facet(value = "SfUtil.incl()")}
)
public class BMaxproEventDiscoveryLeaf extends BNPointDiscoveryLeaf {
    /**
     * Slot for the {@code eventTypeEnum} property.
     */
    public static final Property eventTypeEnum = newProperty(1, BMaxproEventTypesEnum.motionDetected, SfUtil.incl());

    /**
     * Get the {@code eventTypeEnum} property.
     */
    public BMaxproEventTypesEnum getEventTypeEnum() {
        return (BMaxproEventTypesEnum) get(eventTypeEnum);
    }

    /**
     * Set the {@code eventTypeEnum} property.
     */
    public void setEventTypeEnum(BMaxproEventTypesEnum v) {
        set(eventTypeEnum, v, null);
    }

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BMaxproEventDiscoveryLeaf.class);

    ////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////

    public BMaxproEventDiscoveryLeaf() {
    }

    // Used by the camera extension and the discovery list to build a leaf for a given event type,
    // e.g. motionDetected.
    public BMaxproEventDiscoveryLeaf(BMaxproEventTypesEnum eventTypeEnum) {
        setEventTypeEnum(eventTypeEnum);
    }

    ////////////////////////////////////////////////////////////////
    // BDiscoveryNode
    ////////////////////////////////////////////////////////////////

    /**
     * Update the target component with data from this discovery object.
     */
    public void updateTarget(BComponent target) {

        // The target must be a BControlPoint; any other component makes this cast throw
        // ClassCastException.
        BAbstractProxyExt pe = ((BControlPoint) target).getProxyExt();

        // A point whose proxy is not a Maxpro event proxy is skipped silently rather than
        // overwritten.
        if (!(pe instanceof BMaxproEventProxyExt))
            return;
        BMaxproEventProxyExt dpe = (BMaxproEventProxyExt) pe;
        // After this, a later isExisting call on the same point returns true for this leaf.
        dpe.setMaxproEventTypeEnum(getEventTypeEnum());

    }

    /**
     * Check whether a component exists that matches this discovery object.
     */
    public boolean isExisting(BComponent target) {
        BAbstractProxyExt pe = ((BControlPoint) target).getProxyExt();

        if (!(pe instanceof BMaxproEventProxyExt))
            return false;

        BMaxproEventProxyExt dpe = (BMaxproEventProxyExt) pe;
        // Compares by reference, so it is true when both sides hold the same enum instance, such
        // as the motionDetected constant set through the constructor.
        if (dpe.getMaxproEventTypeEnum() == this.getEventTypeEnum())
            return true;
        return false;

    }

    // Discovered events may be added as boolean, string or numeric points.
    public TypeInfo[] getValidDatabaseTypes() {
        return VALID_DB_TYPES;
    }

    ////////////////////////////////////////////////////////////////
    // BINDiscoveryObject
    ////////////////////////////////////////////////////////////////

    public String getDiscoveryName() {
        // Escaping turns characters that are not legal in a slot name into escape sequences, so
        // the name can serve as a component slot name.
        return SlotPath.escape(getEventTypeEnum().toString());
    }

    ////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////

    public static final TypeInfo[] VALID_DB_TYPES =
            {
                    BBooleanPoint.TYPE.getTypeInfo(),
                    BStringPoint.TYPE.getTypeInfo(),
                    BNumericPoint.TYPE.getTypeInfo()
            };

}
