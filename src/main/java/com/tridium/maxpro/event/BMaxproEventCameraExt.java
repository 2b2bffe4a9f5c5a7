/*
 * Connects Maxpro event discovery to the generic video event device extension. It ties the
 * extension to Maxpro camera devices, places discovered event points in a Maxpro event folder with
 * Maxpro event proxy extensions, and supplies its own discovery preferences and folder. Whatever
 * preferences are passed in, discovery returns a single motion-detected leaf, so that is the only
 * event type offered.
 */
package com.tridium.maxpro.event;

import com.tridium.maxpro.camera.BMaxproCamera;
import com.tridium.maxpro.enums.BMaxproEventTypesEnum;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.nvideo.event.BVideoEventDeviceExt;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

@NiagaraType
/*
 Class to discover the Maxpro Events
 */
@NiagaraProperties({
        // Overrides the inherited default so discovery uses Maxpro event preferences, whose leaf
        // type is BMaxproEventDiscoveryLeaf.
        @NiagaraProperty(
                name = "discoveryPreferences",
                type = "BNDiscoveryPreferences",
                defaultValue = "new BMaxproEventDiscoveryPreferences()",
                flags = 4,
                override = true
        ),
        @NiagaraProperty(
                name = "discoveryFolder",
                type = "BFolder",
                defaultValue = "new BMaxproEventDiscoveryList()",
                flags = 4
        )
})
public class BMaxproEventCameraExt extends BVideoEventDeviceExt {
    /**
     * Slot for the {@code discoveryPreferences} property.
     */
    public static final Property discoveryPreferences = newProperty(4, new BMaxproEventDiscoveryPreferences(), null);

    /**
     * Slot for the {@code discoveryFolder} property.
     */
    public static final Property discoveryFolder = newProperty(4, new BMaxproEventDiscoveryList(), null);

    /**
     * Get the {@code discoveryFolder} property.
     */
    public BFolder getDiscoveryFolder() {
        return (BFolder)get(discoveryFolder);
    }

    /**
     * Set the {@code discoveryFolder} property.
     */
    public void setDiscoveryFolder(BFolder v) {
        set(discoveryFolder, v, null);
    }

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BMaxproEventCameraExt.class);

    ////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////

    public Type getDeviceType() {
        // Restricts this extension to BMaxproCamera devices.
        return BMaxproCamera.TYPE;
    }

    public Type getPointFolderType() {
        return BMaxproEventFolder.TYPE;
    }

    // Event points created from discovery get a BMaxproEventProxyExt, which is what the leaf's
    // isExisting and updateTarget look for.
    public Type getProxyExtType() {
        return BMaxproEventProxyExt.TYPE;
    }

    public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs)
            throws Exception {
        // The array has a fixed length of one and the prefs argument is not read, so each
        // discovery run yields exactly one motionDetected leaf.
        BINDiscoveryObject[] discoveryObjects = new BINDiscoveryObject[1];
        discoveryObjects[0] = new BMaxproEventDiscoveryLeaf(BMaxproEventTypesEnum.motionDetected);
        return discoveryObjects;
    }
}
