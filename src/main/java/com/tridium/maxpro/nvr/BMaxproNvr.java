/*
 * Models a Maxpro network video recorder as a polled Niagara device under a Maxpro network. Pings
 * fetch the recorder configuration and copy its id into the device id. Event reading happens on
 * the network's poll: the component subscribes once its descendants start and unsubscribes when it
 * stops. Each poll makes sure an event stream id exists, then reads a bounded batch of events over
 * the network's HTTP channel. Motion start and stop events go to each camera's motion proxy points
 * and their alarm extensions, and the readEventsFrom time is moved forward. A fox RPC hands out
 * the stored password only when the HTTPS-for-passwords rule allows it.
 */
package com.tridium.maxpro.nvr;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.maxpro.BMaxproNetwork;
import com.tridium.maxpro.camera.BMaxproCamera;
import com.tridium.maxpro.camera.BMaxproCameraDeviceExt;
import com.tridium.maxpro.camera.BMaxproCameraDeviceId;
import com.tridium.maxpro.datatypes.BMaxproIpAddress;
import com.tridium.maxpro.enums.BMaxproEventTypesEnum;
import com.tridium.maxpro.event.BMaxproAlarmExt;
import com.tridium.maxpro.event.BMaxproEventCameraExt;
import com.tridium.maxpro.event.BMaxproEventProxyExt;
import com.tridium.maxpro.util.MaxproHttpUtil;
import com.tridium.ndriver.comm.http.HttpComm;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.poll.BINPollable;
import com.tridium.ndriver.util.SfUtil;
import com.tridium.nvideo.display.BDisplayDeviceExt;
import com.tridium.nvideo.dvr.BVideoDvr;
import com.tridium.nvideo.event.BVideoEventStatus;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.event.BVideoEvent;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoDestination;
import com.tridium.videoDriver.videoStream.IVideoSession;
import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebService;

/**
 * The annotated slots below match the static Property and Action fields further down, and both
 * lists must be kept in step. The facets on eventReadCount limit it to between 1 and 100 events
 * per request.
 */
@NiagaraType
@NiagaraAction(
   name = "activateUnsolicitedEvents",
   flags = Flags.HIDDEN
)
@NiagaraProperties({
   @NiagaraProperty(
      name = "address",
      type = "BAddress",
      defaultValue = "new BMaxproIpAddress()",
     override = true, facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
   ),
   @NiagaraProperty(
     name = "videoDeviceId",
     type = "BVideoDeviceId",
     defaultValue = "new BMaxproNvrId()",
    override = true, facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
  ),
   @NiagaraProperty(
      name = "displays",
      type = "BDisplayDeviceExt",
      defaultValue = "new BDisplayDeviceExt()",
      override = true, flags = Flags.HIDDEN
    ),
   @NiagaraProperty(
      name = "pollFrequency",
      type = "BPollFrequency",
      defaultValue = "BPollFrequency.slow"
   ),
   @NiagaraProperty(
     name = "pollEventsEnabled",
     type = "boolean",
    defaultValue = "false"
   ),
   @NiagaraProperty(
     name = "eventStreamId",
     type = "String",
    defaultValue = "", flags = Flags.HIDDEN |Flags.READONLY
   ),
   @NiagaraProperty(
      name = "readEventsFrom",
      type = "BAbsTime",
      defaultValue = "BAbsTime.now()"
   ),
   @NiagaraProperty(
      name = "eventReadCount",
      type = "int",
      defaultValue = "10",
      facets = {
         @Facet(
            name = "BFacets.MIN",
            value = "BInteger.make(1)"
         ),
         @Facet(
            name = "BFacets.MAX",
            value = "BInteger.make(100)"
         )
      }
   ),
   @NiagaraProperty(
      name = "multistreamPreferences",
      type = "BVideoSourcePreferences",
      defaultValue = "new BMaxproMultistreamPreferences()",
     override = true
   ),
   @NiagaraProperty(
      name = "cameras",
      type = "BCameraDeviceExt",
      defaultValue = "new BMaxproCameraDeviceExt()",
     override = true
    ),
   @NiagaraProperty(
     name = "credentials",
     type = "BUsernameAndPassword",
    defaultValue = "new BUsernameAndPassword()",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)")
  )
 })
public class BMaxproNvr
   extends BVideoDvr
   implements BINPollable
{
   // Overridden with a Maxpro-specific address type because httpAddress() casts getAddress() to
   // BMaxproIpAddress.
   public static final Property address = newProperty(0, new BMaxproIpAddress(), SfUtil.incl(SfUtil.MGR_EDIT));

   public static final Property videoDeviceId = newProperty(0, new BMaxproNvrId(), SfUtil.incl(SfUtil.MGR_EDIT));

   public static final Property displays = newProperty(Flags.HIDDEN, new BDisplayDeviceExt(), null);

   public static final Property pollFrequency = newProperty(0, BPollFrequency.slow, null);

   public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }

   public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

   public static final Property pollEventsEnabled = newProperty(0, false, null);

   public boolean getPollEventsEnabled() { return getBoolean(pollEventsEnabled); }

   public void setPollEventsEnabled(boolean v) { setBoolean(pollEventsEnabled, v, null); }

   // An empty string means no event stream has been created yet. The first enabled poll calls
   // createEventStream, which fills this in. It is hidden and read-only, so only code sets it.
   public static final Property eventStreamId = newProperty(Flags.HIDDEN | Flags.READONLY, "", null);

   public String getEventStreamId() { return getString(eventStreamId); }

   public void setEventStreamId(String v) { setString(eventStreamId, v, null); }

   // Marks how far events have been read. It starts at the time the component was created and is
   // moved forward to the newest event timestamp that has been processed. If it holds
   // BAbsTime.NULL, doPoll requests events by count alone.
   public static final Property readEventsFrom = newProperty(0, BAbsTime.now(), null);

   public BAbsTime getReadEventsFrom() { return (BAbsTime)get(readEventsFrom); }

   public void setReadEventsFrom(BAbsTime v) { set(readEventsFrom, v, null); }

   // Sent as the count request parameter, so a value of 10 produces "count=10".
   public static final Property eventReadCount = newProperty(0, 10,
      BFacets.make(BFacets.make(BFacets.MIN, BInteger.make(1)), BFacets.make(BFacets.MAX, BInteger.make(100))));

   public int getEventReadCount() { return getInt(eventReadCount); }

   public void setEventReadCount(int v) { setInt(eventReadCount, v, null); }

   public static final Property multistreamPreferences = newProperty(0, new BMaxproMultistreamPreferences(), null);

   public static final Property cameras = newProperty(0, new BMaxproCameraDeviceExt(), null);

   public static final Property credentials = newProperty(0, new BUsernameAndPassword(), SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN));

   public BUsernameAndPassword getCredentials() { return (BUsernameAndPassword)get(credentials); }

   public void setCredentials(BUsernameAndPassword v) { set(credentials, v, null); }

   public static final Action activateUnsolicitedEvents = newAction(Flags.HIDDEN, null);

   public void activateUnsolicitedEvents() { invoke(activateUnsolicitedEvents, null,null); }

   public void doActivateUnsolicitedEvents() {
   }

   public Type getType() { return TYPE; }

   public static final Type TYPE = Sys.loadType(BMaxproNvr.class);

// Hands the stored password to fox clients; refused when passwords require HTTPS but TLS is off.
@NiagaraRpc(permissions = "R", transports = { @Transport(type = TransportType.fox) })
public String getPasswordRpc(Context cx) throws Exception
{
  final BWebService webService = (BWebService)Sys.getService(BWebService.TYPE);
  // The request is refused only when both conditions hold: the network's HTTP config has TLS off
  // and the web service requires HTTPS for passwords. If either condition is false, the password
  // is returned.
  if (!((BMaxproNetwork)getNetwork()).getHttpConfig().getUseTls() && webService.getRequireHttpsForPasswords())
  {
     if (maxpro_events_log.isLoggable(Level.FINE))
     {
        maxpro_events_log.fine("HTTPS connection required for sending password over HTTP");
     }
    throw new Exception("HTTPS connection required for sending password over HTTP");
  }

  // Reads the password value inside a privileged block, so the permission check stops at this
  // class's protection domain rather than the caller's.
  return (String)AccessController.doPrivileged((PrivilegedAction<Object>)getCredentials().getPassword()::getValue);
}
     // Subscribes to the network poll before the superclass work runs. Paired with the unsubscribe
     // in stopped(), this means doPoll is only called between start and stop.
     public void descendantsStarted() throws Exception
   {
      ((BMaxproNetwork)getNetwork()).getPoll().subscribe(this);
      super.descendantsStarted();

   }

   public void stopped() throws Exception
   {
     ((BMaxproNetwork)getNetwork()).getPoll().unsubscribe(this);
     super.stopped();

   }

   public void changed(Property property, Context context)
   {
     super.changed(property, context);
   }

   // A ping succeeds only if the configuration request returns and its JSON has an "id" key. Any
   // exception, including a missing key, goes to pingFail with its message, and the previously
   // stored id is left as it was.
   public void doPing()
     {
       try
       {
         JSONObject identifier = MaxproHttpUtil.getAllRecordersConfiguration(hcomm(), this);

         BMaxproNvrId id = (BMaxproNvrId)getVideoDeviceId();
         id.setId(identifier.getString("id"));


         // If the device answered, mark as pingOk
         pingOk();
       }
       catch (Exception e)
       {
         // If the device is in fault, mark as pingFail with a failure message
         pingFail(e.getLocalizedMessage());
       }
     }


   public Type getVideoCameraType()
   {
      return BMaxproCamera.TYPE;
   }

   public Type getNetworkType()
   {
      return BMaxproNetwork.TYPE;
   }

   public BIpAddress httpAddress()
   {
     // Assumes the address slot still holds a BMaxproIpAddress; any other address type throws
     // ClassCastException.
     return ((BMaxproIpAddress)getAddress()).httpAddress();
   }

   // Every HTTP call in this class, pings and event reads included, goes through the parent
   // network's HttpComm.
   public HttpComm hcomm() throws Exception
   {
     return ((BMaxproNetwork)getNetwork()).hcomm();
   }

   public boolean supportsMultistream()
   {
      return false;
   }

   public void initPlaybackParams(BPlaybackParams playbackParams, IVideoSession videoSession)
   {
   }

   public IVideoDecoder makeVideoDecoder(BPlaybackParams playbackParams)
   {
      return null;
   }

   public void streamToDestination(BPlaybackParams playbackParams, IVideoDestination videoDestination)
   {
   }

      // Proxies registered through registerEventProxy, kept in one list per event type.
      Array<BMaxproEventProxyExt> motion = new Array<>(BMaxproEventProxyExt.class);
      Array<BMaxproEventProxyExt> camFail = new Array<>(BMaxproEventProxyExt.class);

      // Returns without doing anything when event polling is disabled or the component is not
      // running. Otherwise it reads one batch of events and applies it to every camera in turn.
      public void doPoll()
      {
        if(!getPollEventsEnabled())
        {
          return;
        }
        if (!isRunning())
        {
          if (maxpro_events_log.isLoggable(Level.FINE))
          {
            maxpro_events_log.fine("Maxpro NVR is not RUNNING.");
          }
          return;
        }

        try
        {

          // The stream id is created lazily on the first enabled poll. If the recorder returns a
          // null or empty id, the poll is skipped, and the next poll tries to create the stream
          // again.
          if(getEventStreamId().equalsIgnoreCase(""))
          {
            if (maxpro_events_log.isLoggable(Level.FINE))
            {
              maxpro_events_log.fine("Event StreamID is NULL. Reading the Event Stream ID");
            }
            String strStreamId = createEventStream();
            if (strStreamId == null || strStreamId.equalsIgnoreCase(""))
            {
              maxpro_events_log.severe("Invalid Event Stream ID");
              return;
            }
          }


          String params = "";
          // This is an identity comparison against the NULL constant, so only that exact instance
          // selects the count-only request.
          if(getReadEventsFrom() == BAbsTime.NULL) {
            params = "count=" + getEventReadCount();
          } else {
            BAbsTime startTime = getReadEventsFrom();

            String  strStartTime = startTime.encodeToString();
            // Converts to UTC before encoding so the trailing "Z" is correct.
            strStartTime = startTime.toUtcTime().encodeToString();
            // Keeps the first 19 characters, the date and time down to whole seconds, and appends
            // "Z", which drops milliseconds and any zone offset.
            strStartTime = strStartTime.substring(0, 19)+"Z";

            // With a count of 10, this gives lastTime="<UTC seconds>Z"&count=10, with the time
            // wrapped in double quotes.
            params = "lastTime=\"" + strStartTime + "\"&count=" + getEventReadCount();

          }
          if (maxpro_events_log.isLoggable(Level.FINE))
          {
            maxpro_events_log.fine("Reading Events with params : " + params);
          }
          JSONArray eventList = MaxproHttpUtil.readEvents(hcomm(), this, params);
          if (maxpro_events_log.isLoggable(Level.FINE))
          {
            maxpro_events_log.fine("Received Events List from NVR : " + eventList.toString());
          }

          // The same event list is filtered once per camera by its camera id. Each camera must be
          // a BMaxproCamera; otherwise the cast throws and the rest of the poll is abandoned at
          // the catch below.
          BIVideoCamera[] cameras = getCameras().getAllCameras();

          for (int i = 0; i < cameras.length; i++)
          {
            BMaxproCamera maxproCamera = (BMaxproCamera) cameras[i];
            int cameraID = ((BMaxproCameraDeviceId) maxproCamera.getVideoDeviceId()).getCameraId();

            BVideoEvent[] ves = MaxproHttpUtil.parseEventsResponse(eventList, cameraID);
            if (maxpro_events_log.isLoggable(Level.FINE))
            {
              maxpro_events_log.fine("Events Received for Camera ID:" + cameraID + " are " + ves.length);
            }

            BMaxproEventCameraExt eventExt = (BMaxproEventCameraExt) maxproCamera.getEvents();
            BControlPoint[] eventPoints = eventExt.getPoints();

            for (int cameraPointIndex = 0; cameraPointIndex < eventPoints.length; cameraPointIndex++)
            {
              BMaxproEventProxyExt eventProxy = (BMaxproEventProxyExt) eventPoints[cameraPointIndex].getProxyExt();
              // Only motion-detected proxy points are updated; points of other event types are
              // skipped in this loop.
              if (eventProxy.getMaxproEventTypeEnum() == BMaxproEventTypesEnum.motionDetected)
              {
                // Update the point and its alarm ext for "Camera Motion Started" and "Camera Motion Stopped" events
                for (int k = 0; k < ves.length; k++)
                {

                  String strDescription = ves[k].getDescription();
                  BAbsTime eventTime = ves[k].getTimestamp();
                  // Only the first BMaxproAlarmExt child of the point is used, and alarms are
                  // skipped when the point has none.
                  BMaxproAlarmExt[] alarmExts = eventPoints[cameraPointIndex].getChildren(BMaxproAlarmExt.class);
                  BMaxproAlarmExt alarmExt = alarmExts.length > 0 ? alarmExts[0] : null;
                  // Descriptions are compared without regard to case. An event with any other
                  // description leaves the point and alarm untouched, but its timestamp still
                  // moves readEventsFrom forward.
                  if (strDescription.equalsIgnoreCase("Camera Motion Started"))
                  {
                    BVideoEvent videoEvent = BVideoEvent.makeMotionStarted();
                    videoEvent.setTimestamp(eventTime);
                    eventProxy.readOk(new BVideoEventStatus(videoEvent));
                    if (alarmExt != null)
                    {
                      if (maxpro_events_log.isLoggable(Level.FINE))
                      {
                        maxpro_events_log.fine("Creating Alarm for " + strDescription + " with timestamp:" + eventTime.toString());
                      }
                      // The alarm time is set before triggerAlarm is invoked, so the alarm carries
                      // the recorder's event time rather than the time of the poll.
                      alarmExt.setAlarmTime(eventTime);
                      alarmExt.invoke(BMaxproAlarmExt.triggerAlarm,null,null);
                    }
                  }
                  else if (strDescription.equalsIgnoreCase("Camera Motion Stopped"))
                  {
                    BVideoEvent videoEvent = BVideoEvent.makeMotionStopped();
                    videoEvent.setTimestamp(eventTime);
                    eventProxy.readOk(new BVideoEventStatus(videoEvent));

                    if (alarmExt != null)
                    {
                      if (maxpro_events_log.isLoggable(Level.FINE))
                      {
                        maxpro_events_log.fine("Creating Alarm for " + strDescription + " with timestamp:" + eventTime.toString());
                      }
                      alarmExt.setAlarmTime(eventTime);
                      alarmExt.invoke(BMaxproAlarmExt.triggerAlarm,null,null);
                    }

                  }

                  // Only ever moves forward. Example: events at t1 and then t2, with t1 < t2,
                  // leave readEventsFrom at t2. An earlier timestamp never moves it back.
                  if(getReadEventsFrom().isBefore(eventTime))
                  {
                    setReadEventsFrom(eventTime);

                  }

                } // end for loop event size
              }  // end if motionDetected
            } // end for loop cameraPoints
          }// all CamerasScope
        }
        catch (Exception e)
        {
            // Any failure ends the whole poll. Any forward moves already made to readEventsFrom
            // are kept, so the next poll continues from the last processed event.
            maxpro_events_log.log(Level.SEVERE,"Read Events Failed", e);
        }

      }  // end doPoll

       // Stores the returned id in eventStreamId so later polls skip creation. A response without
       // an "id" key throws to the caller.
       public String createEventStream() throws Exception
       {
         JSONObject configStream = MaxproHttpUtil.createEventStream(hcomm(), httpAddress(), this);
         String strStreamId = configStream.getString("id");
         setEventStreamId(strStreamId);
         return strStreamId;
       }


      /**
       * Each Maxpro Event Proxy has to register its existence with the Maxpro NVR.
       */
      public void registerEventProxy(BMaxproEventProxyExt ext, BMaxproEventTypesEnum e)
      {
        // The two type checks are independent. A proxy of any other event type is not recorded in
        // either list.
        if(e == BMaxproEventTypesEnum.motionDetected)
          motion.add(ext);
        if(e == BMaxproEventTypesEnum.cameraFail)
          camFail.add(ext);
      }

      /**
       * Removes a registered Maxpro Event Proxy from the Maxpro NVR.
       */
      public void unregisterEventProxy(BMaxproEventProxyExt ext, BMaxproEventTypesEnum e)
      {
        // Removes the proxy only from the list that matches the event type given, so callers must
        // pass the same type they used when registering.
        if(e == BMaxproEventTypesEnum.motionDetected)
          motion.remove(ext);
        if(e == BMaxproEventTypesEnum.cameraFail)
          camFail.remove(ext);
      }
  // Shared by polling and the password RPC. Most FINE messages are guarded by isLoggable so the
  // message strings are only built when FINE logging is on.
  public static final Logger maxpro_events_log = Logger.getLogger("Maxpro_Events");


} // end of class
