/*
 * Point folder for M-Bus devices. It can only sit directly under the device's point extension, and
 * it asks its device to re-plan reads whenever an M-Bus proxy point is removed from it.
 */
package com.tridium.mbus.point;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BMbusPointFolder
    extends BPointFolder
{

    ///////////////////////////////////////////////////////////////
// Class
///////////////////////////////////////////////////////////////

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BMbusPointFolder.class);


///////////////////////////////////////////////////////////////
// Access
///////////////////////////////////////////////////////////////

    /** Override to return proper type. */
    public final BAbstractMbusNetwork getMbusNetwork() { return (BAbstractMbusNetwork) getNetwork(); }

    /** Override to return proper type. */
    public final BMbusDevice getMbusDevice() { return (BMbusDevice) getDevice(); }

    /**
     * Only a BMbusPointDeviceExt is accepted as parent, so this check also refuses a folder placed
     * inside another folder.
     */
    public boolean isParentLegal(BComponent comp)
    {
        return comp instanceof BMbusPointDeviceExt;
    }

    public void removed(Property property, BValue oldValue, Context context)
    {
        if (oldValue instanceof BControlPoint)
        {
            // Only control points whose proxy is a BMbusProxyExt trigger optimiseReads. The same
            // check runs in BMbusPointDeviceExt for points removed straight from the extension.
            if (((BControlPoint) oldValue).getProxyExt() instanceof BMbusProxyExt)
            {
                getMbusDevice().optimiseReads();
            }
        }
    }

}
