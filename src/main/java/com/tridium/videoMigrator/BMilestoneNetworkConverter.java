/*
 * Migrates saved Milestone camera device extensions in two stages. convertXElem rewrites the XML
 * before it is decoded: it replaces each camera's cameraId, found under its videoDeviceId, with a
 * running counter starting at 0. It does this for cameras directly under the extension or one
 * CameraFolder deep. convertComplex then runs on the decoded extension and copies each camera's
 * Milestone Guid into its device id. The counter is an instance field reset by convertXElem, which
 * setCameraIdValue relies on.
 */
package com.tridium.videoMigrator;

import com.tridium.nmilestone.BMilestoneCamera;
import com.tridium.nmilestone.BMilestoneCameraDeviceExt;
import com.tridium.nmilestone.BMilestoneCameraDeviceId;
import com.tridium.videoDriver.camera.BIVideoCamera;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.baja.io.ValueDocDecoder;
import javax.baja.migration.BIBogElementConverter;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;
import javax.baja.xml.XElem;

/**
 * Converter to update Milestone Network to new format. Migration renumbers the camera ids
 * and copies each MilestoneCamera's Guid into its video device id.
 */

@NiagaraType
public class BMilestoneNetworkConverter extends BComponent implements BIBogElementConverter
{

    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BMilestoneNetworkConverter.class);

    /**
     * Filled once in the static block; getConvertTypes returns this same list object.
     */
    private static final List<String> convertTypes = new ArrayList<>();
    private static Lexicon lex;

    private static final String CAMERA_ID = "cameraId";
    private static final String VIDEO_DEVICE_ID = "videoDeviceId";

    /**
     * Shared by convertXElem and setCameraIdValue; it is null until convertXElem first runs, so
     * setCameraIdValue must only be reached through it.
     */
    private AtomicInteger cameraIdNumber;

    static
    {
        convertTypes.add("nmilestone:MilestoneCameraDeviceExt");
        lex = Lexicon.make("videoMigrator");
    }

    /**
     * Return a list of type names for the convertTypes.
     */
    public List<String> getConvertTypes()
    {
        return convertTypes;
    }

    public XElem convertXElem(XElem x, String typeSpecName, Version sourceVersion)
    {
        // The type match is case-insensitive; for any other type a warning is logged and null is
        // returned instead of the element.
        if (!"nmilestone:MilestoneCameraDeviceExt".equalsIgnoreCase(typeSpecName))
        {
            log.warning("MilestoneNetworkConverter.convertXElem() should not have been called on " + typeSpecName);
            return null;
        }

        log.fine("x = " + x + "\t typeSpecName = " + typeSpecName + "\t sourceVersion = " + sourceVersion);
        // A new counter for each extension element, so numbering restarts at 0 for every extension
        // converted.
        cameraIdNumber = new AtomicInteger(0);

        // Camera Id Numbering
        // Set the cameraId of each camera to sequential numbering instead of retaining old values
        for (XElem ptag : x.elems())
        {
            // The "t" attribute holds the element's type spec; cameras nested deeper than one
            // CameraFolder are not renumbered.
            if("nms:MilestoneCamera".equalsIgnoreCase(ptag.get("t")))
            {
                setCameraIdValue(ptag);
            }
            else if("nvideo:CameraFolder".equalsIgnoreCase(ptag.get("t")))
            {
                for(XElem ptagChild : ptag.elems())
                {
                    if("nms:MilestoneCamera".equalsIgnoreCase(ptagChild.get("t")))
                    {
                       setCameraIdValue(ptagChild);
                    }
                }
            }
        }
        return x;
    }

    private void setCameraIdValue(XElem ptag)
    {
        // Example: three matching cameras visited in document order get cameraId values 0, 1 and 2
        // whatever their old values were; the old value survives only in the log message.
        for(XElem ptagChild : ptag.elems())
        {
            if(VIDEO_DEVICE_ID.equalsIgnoreCase(ptagChild.get("n")))
            {
                for(XElem childElement : ptagChild.elems())
                {
                    if(CAMERA_ID.equalsIgnoreCase(childElement.get("n")))
                    {
                        String cameraName = childElement.get("v");
                        // String.valueOf uses the AtomicInteger's current value, which is written
                        // before the increment below.
                        childElement.setAttr("v", String.valueOf(cameraIdNumber));
                        log.info("Property cameraId is set to new value : " + cameraIdNumber + " for MilestoneCamera : " + cameraName);
                        cameraIdNumber.incrementAndGet();
                    }
                }
            }
        }
    }

    public void convertComplex(BComponent root, ValueDocDecoder.ITypeResolver resolver, BComplex toConvert, Version sourceVersion)
    {
        if (!(toConvert instanceof BMilestoneCameraDeviceExt))
        {
            log.warning("MilestoneNetworkConverter.convertComplex() should not have been called on " + toConvert);
            return;
        }

        BMilestoneCameraDeviceExt cameraDeviceExt = (BMilestoneCameraDeviceExt)toConvert;

        log.info("MilestoneNetworkConverter.convertComplex() called on MilestoneCameraDeviceExt");

        BIVideoCamera[] cameras = cameraDeviceExt.getAllCameras();
        // Each camera is cast to BMilestoneCamera and its device id to BMilestoneCameraDeviceId,
        // so this loop requires those concrete types.
        for (BIVideoCamera camera : cameras)
        {
            ((BMilestoneCameraDeviceId) ((BMilestoneCamera) camera).getVideoDeviceId())
                            .setCameraGuid(((BMilestoneCamera) camera).getMilestoneGuid());
            // The message text comes from the videoMigrator lexicon key, filled with the camera
            // description.
            log.info(lex.getText("MilestoneCamera.UpdatedCameraGuid", new Object[] {camera.getCameraDescription()}));
        }
    }
}
