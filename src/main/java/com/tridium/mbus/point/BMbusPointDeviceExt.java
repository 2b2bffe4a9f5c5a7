package com.tridium.mbus.point;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This is the root folder container for the devices points.
 */
public final class BMbusPointDeviceExt
    extends BPointDeviceExt
{

    ///////////////////////////////////////////////////////////////
// Class
///////////////////////////////////////////////////////////////

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BMbusPointDeviceExt.class);


///////////////////////////////////////////////////////////////
// Access
///////////////////////////////////////////////////////////////

    /** Override to return proper type. */
    public final BAbstractMbusNetwork getMbusNetwork() { return (BAbstractMbusNetwork) getNetwork(); }

    /** Override to return proper type. */
    public final BMbusDevice getMbusDevice() { return (BMbusDevice) getDevice(); }

    /** Override default to return BMbusDevice.TYPE. */
    public Type getDeviceType()
    {
        return BMbusDevice.TYPE;
    }

    /** Override default to return BMbusPointFolder.TYPE. */
    public Type getPointFolderType()
    {
        return BMbusPointFolder.TYPE;
    }

    /** Override default to return BMbusProxyExt.TYPE. */
    public Type getProxyExtType()
    {
        return BMbusProxyExt.TYPE;
    }

    /**
     * Return the highest record number used by the points (and the highest cycle number,
     * when multiple records are not allowed). If any point uses manufacturer specific data, 1000 is returned.
     */
    public int getMaxMessageRequired()
    {
        // The result is the largest of the record numbers and, when relevant, the cycle numbers; 0
        // when there are no points.
        int maxMessageRequired = 0;
        // Cycle numbers only count when the device does not allow multiple records per message.
        boolean cycleCountsRelevant = !getMbusDevice().getAllowMultipleRecords();

        final BControlPoint[] points = getPoints();
        for (int i = 0; i < points.length; i++)
        {
            // The cast assumes every point under this extension carries a BMbusProxyExt; a point
            // with another proxy type throws ClassCastException here.
            final BMbusProxyExt proxy = (BMbusProxyExt) points[i].getProxyExt();
            // Any point bound to a manufacturer specific element makes the whole device return
            // 1000 at once, whatever the other points hold.
            if (!proxy.getManuSpecDefElementOrd().isNull())
            {
                return 1000;
            }
            int recordNumber0based = proxy.getRecordNumber();
            if (recordNumber0based > maxMessageRequired)
            {
                maxMessageRequired = recordNumber0based;
            }
            if(cycleCountsRelevant)
            {
                int cycleCount = proxy.getCycleNumber();
                if(cycleCount > maxMessageRequired)
                {
                    maxMessageRequired = cycleCount;
                }
            }
        }
        return maxMessageRequired;
    }

    /**
     * Removing a point with an M-Bus proxy asks the device to optimise its reads again, so read
     * planning follows the remaining points.
     */
    public void removed(Property property, BValue oldValue, Context context)
    {
        if (oldValue instanceof BControlPoint)
        {
            // Points whose proxy is not a BMbusProxyExt leave the device read plan untouched.
            if (((BControlPoint) oldValue).getProxyExt() instanceof BMbusProxyExt)
            {
                getMbusDevice().optimiseReads();
            }
        }
    }
}
