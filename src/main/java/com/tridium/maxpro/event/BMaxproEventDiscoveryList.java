package com.tridium.maxpro.event;

import com.tridium.maxpro.enums.BMaxproEventTypesEnum;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Holds one preset leaf per event type, mirroring the list returned by getDiscoveryObjects in the
 * camera extension.
 */
@NiagaraType
/*
 Maxpro List Node to hold all the discoverable Event Points
 */
@NiagaraProperty(
        name = "motionDetected",
        type = "BMaxproEventDiscoveryLeaf",
        defaultValue = "new BMaxproEventDiscoveryLeaf(BMaxproEventTypesEnum.motionDetected)"
)
public class BMaxproEventDiscoveryList extends BFolder {
    /**
     * Slot for the {@code motionDetected} property.
     */
    public static final Property motionDetected = newProperty(0, new BMaxproEventDiscoveryLeaf(BMaxproEventTypesEnum.motionDetected), null);

    /**
     * Get the {@code motionDetected} property.
     */
    public BMaxproEventDiscoveryLeaf getMotionDetected() {
        return (BMaxproEventDiscoveryLeaf) get(motionDetected);
    }

    /**
     * Set the {@code motionDetected} property.
     */
    public void setMotionDetected(BMaxproEventDiscoveryLeaf v) {
        set(motionDetected, v, null);
    }

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BMaxproEventDiscoveryList.class);
}
