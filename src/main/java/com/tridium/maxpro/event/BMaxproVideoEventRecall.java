/*
 * Retrieves recorded events for the enclosing Maxpro camera from its NVR and passes them to the
 * base recall. It finds the camera ancestor and its camera ID and makes sure the NVR has an event
 * stream. It then queries events for that camera up to the NVR's read count and parses them into
 * BVideoEvent objects, which go to eventListRetrieved. Any exception is logged at SEVERE, and the
 * method returns without calling eventListRetrieved.
 */
package com.tridium.maxpro.event;

import com.tridium.driver.util.DrUtil;
import com.tridium.json.JSONArray;
import com.tridium.maxpro.camera.BMaxproCamera;
import com.tridium.maxpro.camera.BMaxproCameraDeviceId;
import com.tridium.maxpro.nvr.BMaxproNvr;
import com.tridium.maxpro.util.MaxproHttpUtil;
import com.tridium.videoDriver.event.BRetrieveActionParam;
import com.tridium.videoDriver.event.BVideoEvent;
import com.tridium.videoDriver.event.BVideoEventRecall;

import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BMaxproVideoEventRecall extends BVideoEventRecall {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BMaxproVideoEventRecall.class);

    @Override
    public void doRetrieveEvents(BRetrieveActionParam param) {
        BMaxproCamera camera = (BMaxproCamera)DrUtil.getParent(this,BMaxproCamera.TYPE);
        int cameraID = ((BMaxproCameraDeviceId)camera.getVideoDeviceId()).getCameraId();

        BMaxproNvr nvr = camera.getMaxproDvr();

        try {

            String strStreamId = "";
            // A stream is requested only when the NVR's stored stream ID is empty.
            if (nvr.getEventStreamId().equalsIgnoreCase("")) {
                if(BMaxproNvr.maxpro_events_log.isLoggable(Level.FINE))
                BMaxproNvr.maxpro_events_log.fine("Event StreamID is NULL. Reading the Event Stream ID");
                strStreamId = nvr.createEventStream();

                // A null or empty result from the NVR stops retrieval before any events are read.
                if (strStreamId == null || strStreamId.equalsIgnoreCase("")) {
                    BMaxproNvr.maxpro_events_log.severe("Invalid Event Stream ID");
                    return;
                }
            }

            /*Build Params*/
            String params = "";
            // With camera ID 5 and a read count of 50, this gives
            // q=(entityType="DeviceMgmt/Cameras"&entityId="5")&count=50.
            params = "q=(entityType=\"DeviceMgmt/Cameras\"&entityId=\"" + cameraID + "\")&count=" + nvr.getEventReadCount();

            JSONArray eventList = MaxproHttpUtil.readEvents(nvr.hcomm(), nvr, params);
            
            if(BMaxproNvr.maxpro_events_log.isLoggable(Level.FINE))
            BMaxproNvr.maxpro_events_log.fine("Received Events List from NVR : " + eventList.toString());

            // The camera ID is passed again so the parser can tie the events to this camera.
            BVideoEvent[] ves = MaxproHttpUtil.parseEventsResponse(eventList, cameraID);
            
            if(BMaxproNvr.maxpro_events_log.isLoggable(Level.FINE))
            BMaxproNvr.maxpro_events_log.fine("Events Received for Camera ID:" + cameraID + " are " + ves.length);

            // Passes the caller's param through unchanged with the parsed events.
            eventListRetrieved(ves, param);

        } catch (Exception e) {
        	BMaxproNvr.maxpro_events_log.log(Level.SEVERE, "Read Events Failed", e);
            return;
        }
    }
}
