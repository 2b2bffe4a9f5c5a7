/*
 * Discovery preferences that differ from the base class only in their leaf type.
 * getDiscoveryLeafType reports BMaxproEventDiscoveryLeaf, so discovery that uses these preferences
 * works with Maxpro event leaves.
 */
package com.tridium.maxpro.event;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/*
 Maxpro Discovery Preferences to differentiate between Maxpro Events and Camera Discovery Objects
 */
public class BMaxproEventDiscoveryPreferences extends BNDiscoveryPreferences {
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BMaxproEventDiscoveryPreferences.class);

    ////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////
    public Type getDiscoveryLeafType() {
        // Must match the class returned by the camera extension's getDiscoveryObjects.
        return BMaxproEventDiscoveryLeaf.TYPE;
    }
}
