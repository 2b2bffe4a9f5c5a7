/*
 * Builds and sends requests to the recorder's ISOM REST paths and turns the JSON replies into
 * driver values. It also holds pure helpers that map pan/tilt, zoom and playback-speed choices
 * onto request parameters. Every request goes through get, post or put. Each of these fetches the
 * password through Helper.getPasswordString on every call and attaches Basic authorization. get
 * targets the NVR's own httpAddress, while post and put target the address the caller passes in.
 * readEvents builds its path from the event stream id held by the NVR, and configureFwdRwdSettings
 * derives a guid from a stream id with getGuidFromStreamId before sending its PUT.
 */
package com.tridium.maxpro.util;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.maxpro.datatypes.BMaxproPanTiltZoomSettings;
import com.tridium.maxpro.enums.BMaxproNormalSpeedEnum;
import com.tridium.maxpro.nvr.BMaxproNvr;
import com.tridium.ndriver.comm.http.HttpComm;
import com.tridium.ndriver.comm.http.NHttpRequest;
import com.tridium.ndriver.comm.http.NHttpResponse;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.videoDriver.enums.BPlaybackTypeEnum;
import com.tridium.videoDriver.enums.BVideoEventTypesEnum;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;
import com.tridium.videoDriver.enums.BVideoZoomEnum;
import com.tridium.videoDriver.event.BVideoEvent;
import com.tridium.videoDriver.videoStream.BPlaybackParams;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.util.SortUtil;
import javax.baja.sys.BAbsTime;

public class MaxproHttpUtil 
{
    /**
    * Gets all Camera Configuration.
    *
    * @param hcom httpComm object
    * @param nvr nvr object
    * @return cameraConfig JSONArray
    * @throws Exception exception
    */
   public static JSONArray getAllCamerasConfiguration(HttpComm hcom, BMaxproNvr nvr) throws Exception
   {

     String uri = "/UVISOM/ISOM/DeviceMgmt/Cameras/Config";

     NHttpResponse rsp = get(hcom, uri, nvr);
     
     // new String(byte[]) decodes the reply with the platform default charset; the same holds for
     // every response parsed in this class.
     String strRsp = new String(rsp.getData());
     return ( new JSONObject(strRsp)).getJSONArray("cameraConfig");
     
   }
   
   
   
   
  /**
   * Returns the identifiers object of the first recorder whose recorderType matches one of the
   * supported type names, ignoring case. These names are the same values as the constants at the
   * end of the class. Returns null when none match or the array is empty.
   */
  public static JSONObject getAllRecordersConfiguration(HttpComm hcom, BMaxproNvr nvr) throws Exception
  {
    
    String uri = "/UVISOM/ISOM/DeviceMgmt/Recorders/Config";
    
    // The guard only skips the logger call here, since the message is a constant.
    if (maxpro_log.isLoggable(Level.FINE))
      maxpro_log.fine("Get All Recorders Configuration Request");
    NHttpResponse rsp = get(hcom, uri, nvr);
    
    String strRsp = new String(rsp.getData());
    
    // The guard avoids concatenating the whole response body when FINE logging is off.
    if (maxpro_log.isLoggable(Level.FINE))
      maxpro_log.fine("Get All Recorders Configuration Response : " + strRsp); 
    JSONArray recorders = (new JSONObject(strRsp)).getJSONArray("recorderConfig");
    for (int i = 0; i < recorders.length(); i++) {
      String strTypeIdentifier = recorders.getJSONObject(i).getString("recorderType");
      if (strTypeIdentifier.equalsIgnoreCase("MAXPRONVR") || strTypeIdentifier
        .equalsIgnoreCase("Pelco") || strTypeIdentifier
        .equalsIgnoreCase("Fusion") || strTypeIdentifier
        .equalsIgnoreCase("Enterprise") || strTypeIdentifier
        .equalsIgnoreCase("Intellex") || strTypeIdentifier
        .equalsIgnoreCase("HRDP") || strTypeIdentifier
        .equalsIgnoreCase("Max_RecorderTypeIdentifier")) {
        return recorders.getJSONObject(i).getJSONObject("identifiers");
      }
      // Logged once for each recorder before the first match, or once for every recorder when none
      // match. The loop keeps scanning after logging.
      maxpro_log.severe("Recorder Type NOT Supported");
    } 
    return null;
  }

  
   /**
    * Gets camera state.
    *
    * @param hcom httpComm object
    * @param nvr nvr object
    * @param cameraId cameraId
    * @return true or false
    * @throws Exception exception
    */
   public static boolean getCameraState(HttpComm hcom, BMaxproNvr nvr, int cameraId) throws Exception
   {

     String uri = "/UVISOM/ISOM/DeviceMgmt/Cameras/" + cameraId + "/state";

     NHttpResponse rsp = get(hcom, uri, nvr);
     
     String strRsp = new String(rsp.getData());
     // Reads activeTroubles.videoLoss and casts it to String, so the reply must carry that value
     // as JSON text.
     String strState = (String) (new JSONObject(strRsp)).getJSONObject("activeTroubles").get("videoLoss");
     // The camera counts as up unless videoLoss reads "true" in any letter case. For example,
     // "TRUE" returns false, while "false" or any other text returns true.
     if(strState.equalsIgnoreCase("true"))
         return false;
     else 
    	 return true;
     
   }
   

  
   /**
    * Creates a stream.
    *
    * @param hcom httpComm object
    * @param addr BIpAddress object
    * @param nvr nvr object
    * @param nCameraId cameraId
    * @param playbackParams playbackParams
    * @return json object
    * @throws Exception exception
    */
   public static JSONObject createStream(HttpComm hcom, BIpAddress addr, BMaxproNvr nvr, int nCameraId,BPlaybackParams playbackParams) throws Exception {

         String uri = "/UVISOM/ISOM/VideoMgmt/Media/Streams/Config";
         String strdata = "";
         // Live requests carry only the camera relation and retrievalType Live. Every other
         // playback type is sent as Playback starting at the time index.
         if(playbackParams.getPlaybackType() == BPlaybackTypeEnum.live)
            strdata = "{\"identifiers\":{},\"protocol\":\"HPS\",\"relation\":" +
                 "[{\"name\":\"StreamRetrievedFromCamera\",\"entityID\":\""+nCameraId+"\"}]," +
                         "\"retrievalType\":\"Live\"}";
         
         else {
               
          BAbsTime startTime = playbackParams.getTimeIndex();
          String strStartTime = startTime.encodeToString();
          strStartTime = startTime.toUtcTime().encodeToString();
          // Keeps the first 19 characters of the UTC encoding, so that encoding must be at least
          // that long, then marks the result as UTC with a trailing Z.
          strStartTime = strStartTime.substring(0, 19) + "Z";

          // Assembled by concatenation, so the camera id goes in as a quoted string entity id. The
          // protocol value here, unlike the live body, carries a leading space.
          strdata = "{\"identifiers\": {},"
                  + "\"relation\": [{\"name\": \"StreamRetrievedFromCamera\",\"entityID\": \"" + nCameraId + "\"}],"
                  + "\"protocol\": \" HPS\","
                  + "\"retrievalType\": \"Playback\","
                  + "\"playbackParams\": {"
                  + "\"startDateTime\": \"" + strStartTime + "\"}}";
               }
         // Sent to the caller's addr rather than the NVR's httpAddress that get uses.
         NHttpResponse rsp = post(hcom, addr, uri, nvr, strdata);

         String strRsp = new String(rsp.getData());
         return new JSONObject(strRsp);
	}
   
   
	/**
	 * makes a get call.
	 * 
	 * @param hcom         httpComm object
	 * @param uri          uri
	 * @param nvr          nvr object
	 * @return nHttpResponse object
	 * @throws Exception exception
	 */
	public static NHttpResponse get(HttpComm hcom, String uri, BMaxproNvr nvr) throws Exception {
		String meth = "GET";
		// GET always goes to the NVR's own httpAddress.
		NHttpRequest rqst = new NHttpRequest(nvr.httpAddress(), meth, uri);
		// The password is looked up anew on every request, so each GET may cost a remote RPC. A
		// lookup failure propagates before anything is sent.
		rqst.addBasicAuthorization(nvr.getCredentials().getUsername(),Helper.getPasswordString(nvr, GET_PASSWORD_RPC_METHOD_CALL));

		return hcom.sendRequest(rqst);
	}
   
   
	/**
     * Makes a post call and prepares NHttpResponse.
     *
     * @param hcom httpComm object
     * @param addr BIpAddress object
     * @param uri uri
     * @param nvr nvr object
     * @param bufdata data
     * @return nHttpResponse object
     * @throws Exception exception
     */
    public static NHttpResponse post(HttpComm hcom, BIpAddress addr, String uri,BMaxproNvr nvr, String bufdata) throws Exception 
    {
      
        String meth = "POST";

        // POST targets the addr argument, which lets callers reach an address other than the NVR's
        // httpAddress.
        NHttpRequest rqst = new NHttpRequest(addr, meth, uri);
        // As in get, the password is fetched per request, and Helper's exception propagates
        // unchanged.
        rqst.addBasicAuthorization(nvr.getCredentials().getUsername(), Helper.getPasswordString(nvr, GET_PASSWORD_RPC_METHOD_CALL));
        rqst.setData(bufdata);
        
       
        // The same header set as put; the body is declared as JSON, and Content-Length is taken
        // from bufdata's character count.
        rqst.addHeader("Accept", "*/*");
        rqst.addHeader("Accept-Language", "en-US");
        rqst.addHeader("Content-Length", ""+bufdata.length());
        rqst.addHeader("Accept-Encoding", "identity");
        rqst.addHeader("LocalAccess", "1");
        rqst.addHeader("Content-Type", "application/json");
        rqst.addHeader("Connection", "Keep-Alive");
        rqst.addHeader("Cache-Control", "no-cache");
        
        return hcom.sendRequest(rqst);
    	
    }
    
    
	/**
     * Makes a put call and prepares NHttpResponse.
     *
     * @param hcom httpComm object
     * @param addr BIpAddress object
     * @param uri uri
     * @param nvr nvr object
     * @param bufdata data
     * @return nHttpResponse object
     * @throws Exception exception
     */
    public static NHttpResponse put(HttpComm hcom, BIpAddress addr, String uri,BMaxproNvr nvr, String bufdata) throws Exception 
    {
      
        // Differs from post only in the HTTP method. configureFwdRwdSettings uses it to change an
        // existing stream.
        String meth = "PUT";

        NHttpRequest rqst = new NHttpRequest(addr, meth, uri);
        rqst.addBasicAuthorization(nvr.getCredentials().getUsername(), Helper.getPasswordString(nvr, GET_PASSWORD_RPC_METHOD_CALL));
        rqst.setData(bufdata);
        
       
        rqst.addHeader("Accept", "*/*");
        rqst.addHeader("Accept-Language", "en-US");
        rqst.addHeader("Content-Length", ""+bufdata.length());
        rqst.addHeader("Accept-Encoding", "identity");
        rqst.addHeader("LocalAccess", "1");
        rqst.addHeader("Content-Type", "application/json");
        rqst.addHeader("Connection", "Keep-Alive");
        rqst.addHeader("Cache-Control", "no-cache");
        
        return hcom.sendRequest(rqst);
    	
    }
    
    
   /**
    * Gets pan tilt action details.
    *
    * @param ptzSettings BMaxproPanTiltZoomSettings settings
    * @param panTiltAction BVideoPanTiltEnum enum
    * @return panTiltParams panTiltParams
    */
   public static int[] getPanTiltParams(BMaxproPanTiltZoomSettings ptzSettings, BVideoPanTiltEnum panTiltAction) 
   {
     // Returns {pan, tilt}. Right and down use the negated configured degrees, left and up use the
     // positive ones, and each action picks the slow, medium or fast setting. For example, with
     // pan fast 30 and tilt fast 10, panRightTiltUpFast gives {-30, 10} and tiltDownFast gives {0,
     // -10}.
     int panDegrees = 0;
     int tiltDegrees = 0;
     if (panTiltAction == BVideoPanTiltEnum.panRightSlow) {
       panDegrees = -ptzSettings.getPanDegreesSlow();
     } else if (panTiltAction == BVideoPanTiltEnum.panRightMedium) {
       panDegrees = -ptzSettings.getPanDegreesMedium();
     } else if (panTiltAction == BVideoPanTiltEnum.panRightFast) {
       panDegrees = -ptzSettings.getPanDegreesFast();
     } else if (panTiltAction == BVideoPanTiltEnum.panRightTiltDownSlow) {
       panDegrees = -ptzSettings.getPanDegreesSlow();
       tiltDegrees = -ptzSettings.getTiltDegreesSlow();
     } else if (panTiltAction == BVideoPanTiltEnum.panRightTiltDownMedium) {
       panDegrees = -ptzSettings.getPanDegreesMedium();
       tiltDegrees = -ptzSettings.getTiltDegreesMedium();
     } else if (panTiltAction == BVideoPanTiltEnum.panRightTiltDownFast) {
       panDegrees = -ptzSettings.getPanDegreesFast();
       tiltDegrees = -ptzSettings.getTiltDegreesFast();
     } else if (panTiltAction == BVideoPanTiltEnum.tiltDownSlow) {
       tiltDegrees = -ptzSettings.getTiltDegreesSlow();
     } else if (panTiltAction == BVideoPanTiltEnum.tiltDownMedium) {
       tiltDegrees = -ptzSettings.getTiltDegreesMedium();
     } else if (panTiltAction == BVideoPanTiltEnum.tiltDownFast) {
       tiltDegrees = -ptzSettings.getTiltDegreesFast();
     } else if (panTiltAction == BVideoPanTiltEnum.panLeftTiltDownSlow) {
       panDegrees = ptzSettings.getPanDegreesSlow();
       tiltDegrees = -ptzSettings.getTiltDegreesSlow();
     } else if (panTiltAction == BVideoPanTiltEnum.panLeftTiltDownMedium) {
       panDegrees = ptzSettings.getPanDegreesMedium();
       tiltDegrees = -ptzSettings.getTiltDegreesMedium();
     } else if (panTiltAction == BVideoPanTiltEnum.panLeftTiltDownFast) {
       panDegrees = ptzSettings.getPanDegreesFast();
       tiltDegrees = -ptzSettings.getTiltDegreesFast();
     } else if (panTiltAction == BVideoPanTiltEnum.panLeftSlow) {
       panDegrees = ptzSettings.getPanDegreesSlow();
     } else if (panTiltAction == BVideoPanTiltEnum.panLeftMedium) {
       panDegrees = ptzSettings.getPanDegreesMedium();
     } else if (panTiltAction == BVideoPanTiltEnum.panLeftFast) {
       panDegrees = ptzSettings.getPanDegreesFast();
     } else if (panTiltAction == BVideoPanTiltEnum.panLeftTiltUpSlow) {
       panDegrees = ptzSettings.getPanDegreesSlow();
       tiltDegrees = ptzSettings.getTiltDegreesSlow();
     } else if (panTiltAction == BVideoPanTiltEnum.panLeftTiltUpMedium) {
       panDegrees = ptzSettings.getPanDegreesMedium();
       tiltDegrees = ptzSettings.getTiltDegreesMedium();
     } else if (panTiltAction == BVideoPanTiltEnum.panLeftTiltUpFast) {
       panDegrees = ptzSettings.getPanDegreesFast();
       tiltDegrees = ptzSettings.getTiltDegreesFast();
     } else if (panTiltAction == BVideoPanTiltEnum.tiltUpSlow) {
       tiltDegrees = ptzSettings.getTiltDegreesSlow();
     } else if (panTiltAction == BVideoPanTiltEnum.tiltUpMedium) {
       tiltDegrees = ptzSettings.getTiltDegreesMedium();
     } else if (panTiltAction == BVideoPanTiltEnum.tiltUpFast) {
       tiltDegrees = ptzSettings.getTiltDegreesFast();
     } else if (panTiltAction == BVideoPanTiltEnum.panRightTiltUpSlow) {
       panDegrees = -ptzSettings.getPanDegreesSlow();
       tiltDegrees = ptzSettings.getTiltDegreesSlow();
     } else if (panTiltAction == BVideoPanTiltEnum.panRightTiltUpMedium) {
       panDegrees = -ptzSettings.getPanDegreesMedium();
       tiltDegrees = ptzSettings.getTiltDegreesMedium();
     } else if (panTiltAction == BVideoPanTiltEnum.panRightTiltUpFast) {
       panDegrees = -ptzSettings.getPanDegreesFast();
       tiltDegrees = ptzSettings.getTiltDegreesFast();
     } else {
       // none is logged at SEVERE yet still returns {0, 0}. Any value not listed above, null
       // included, reaches the IllegalArgumentException.
       if (panTiltAction == BVideoPanTiltEnum.none)
       {
        maxpro_log.severe("pantilt action is none");
         panDegrees = 0;
         tiltDegrees = 0;
         return new int[] { panDegrees, tiltDegrees };
       }
       throw new IllegalArgumentException("Unsupported panTiltAction: " + panTiltAction);
     } 
     return new int[] { panDegrees, tiltDegrees };
   }
   
      
   /**
    * Gets zoom action details.
    *
    * @param ptzSettings BMaxproPanTiltZoomSettings settings
    * @param zoomAction BVideoZoomEnum enum
    * @return zoomIndex zoomIndex
    */
   public static int getZoomParams(BMaxproPanTiltZoomSettings ptzSettings, BVideoZoomEnum zoomAction) 
   {
     // Positive values zoom in and negative values zoom out by the configured slow, medium or fast
     // index. For example, zoomOutMedium with a medium index of 3 gives -3.
     int zoomIndex = 0;
     if (zoomAction == BVideoZoomEnum.none) {
       // none and reset both map to 0, the same value as no zoom.
       zoomIndex = 0;
     } else if (zoomAction == BVideoZoomEnum.reset) {
       zoomIndex = 0;
     } else if (zoomAction == BVideoZoomEnum.zoomInFast) {
       zoomIndex = ptzSettings.getZoomIndexFast();
     } else if (zoomAction == BVideoZoomEnum.zoomInMedium) {
       zoomIndex = ptzSettings.getZoomIndexMedium();
     } else if (zoomAction == BVideoZoomEnum.zoomInSlow) {
       zoomIndex = ptzSettings.getZoomIndexSlow();
     } else if (zoomAction == BVideoZoomEnum.zoomOutFast) {
       zoomIndex = -ptzSettings.getZoomIndexFast();
     } else if (zoomAction == BVideoZoomEnum.zoomOutMedium) {
       zoomIndex = -ptzSettings.getZoomIndexMedium();
     } else if (zoomAction == BVideoZoomEnum.zoomOutSlow) {
       zoomIndex = -ptzSettings.getZoomIndexSlow();
     } else {
       // Any value not listed, null included, is rejected here.
       throw new IllegalArgumentException("Unsupported zoomAction: " + zoomAction);
     } 
     return zoomIndex;
   }
   
   
   /**
   * create event stream.
   *
   * @param hcom httpComm object
   * @param addr BIpAddress object
   * @param nvr nvr object
   * @return json object
   * @throws Exception exception
   */
  public static JSONObject createEventStream(HttpComm hcom, BIpAddress addr, BMaxproNvr nvr) throws Exception
  {
    
    String uri = "/UVISOM/ISOM/EventMgmt/EventStreams/config";
    // A fixed body asking for a SubscriberGetStream session; the parsed reply object is returned
    // whole for the caller to read.
    String strData = "{\"session\": {\"protocol\": \"SubscriberGetStream\"}}";

    if (maxpro_log.isLoggable(Level.FINE))
      maxpro_log.fine("Create Event Stream Request"); 
    NHttpResponse rsp = post(hcom, addr, uri, nvr, strData);
    
    String strRsp = new String(rsp.getData());
    
    if (maxpro_log.isLoggable(Level.FINE))
      maxpro_log.fine("Create Event Stream  Response : " + strRsp); 
    return new JSONObject(strRsp);
  }
  
  
  
  
  /**
   * Gets data from eventList.
   *
   * @param hcom httpComm object
   * @param nvr nvr object
   * @param params params
   * @return JSONArray 
   * @throws Exception exception
   */
  public static JSONArray readEvents(HttpComm hcom, BMaxproNvr nvr, String params) throws Exception
  {
    
    // params is appended after the question mark exactly as given, so the caller supplies a ready
    // query string. The stream id is whatever the NVR currently holds.
    String uri = "/UVISOM/ISOM/EventMgmt/EventStreams/" + nvr.getEventStreamId() + "/data?" + params;

    if (maxpro_log.isLoggable(Level.FINE))
      maxpro_log.fine("Read Events Request");
    NHttpResponse rsp = get(hcom, uri, nvr);
    
    String strRsp = new String(rsp.getData());
    if (maxpro_log.isLoggable(Level.FINE))
      maxpro_log.fine("Read Events Response : " + strRsp); 
    // Only the eventList array of the reply is returned; the other fields are dropped.
    return (new JSONObject(strRsp)).getJSONArray("eventList");
  }
  
  
  
  /**
   * Parses eventList and gets required data.
   *
   * @param eventList JSONArray
   * @param cameraId cameraId
   * @return BVideoEvent[] array
   */
  public static BVideoEvent[] parseEventsResponse(JSONArray eventList, int cameraId)
  {
    ArrayList<BVideoEvent> events = new ArrayList();
    for (int i = 0; i < eventList.length(); i++) {
      JSONObject event = eventList.getJSONObject(i);
      // parseInt sits outside the try below. A non-numeric entityId therefore throws
      // NumberFormatException out of the method instead of skipping that event.
      String strEntityID = event.getString("entityId");
      if (Integer.parseInt(strEntityID) == cameraId)
        try {
          BVideoEvent maxproEvent = BVideoEvent.makeOffNormalEvent();
          maxproEvent.setEventType(BVideoEventTypesEnum.customEvent);
          
          String strDescription = event.getString("description");
          // BAbsTime.make parses the timeStamp text. If it or a missing field throws, the error is
          // logged and only that event is skipped.
          BAbsTime time = BAbsTime.make(event.getString("timeStamp"));
          maxproEvent.setDescription(strDescription);
          maxproEvent.setTimestamp(time);
          events.add(maxproEvent);
        } catch (Exception xe) {
          maxpro_log.log(Level.SEVERE, "Failed to Parse Events Response", xe);
        }  
    } 
    // Copies the kept events into an array, which is empty when nothing matched the camera.
    BVideoEvent[] maxproEvents = new BVideoEvent[events.size()];
    for (int k = 0; k < maxproEvents.length; k++)
      maxproEvents[k] = events.get(k); 
    // Orders the events oldest first by comparing their timestamps.
    SortUtil.sort((Object[])maxproEvents, (Object[])maxproEvents, new Comparator() { public int compare(Object o1, Object o2) {
          BVideoEvent e1 = (BVideoEvent)o1;
          BVideoEvent e2 = (BVideoEvent)o2;
          return e1.getTimestamp().compareTo(e2.getTimestamp());
        } });
    return maxproEvents;
  }
  
  
  
  
  
  
  /**
   * Configure fw,rwd settings.
   *
   * @param hcom httpComm object
   * @param addr BIpAddress object
   * @param nvr nvr object
   * @param nCameraId cameraId
   * @param playbackParams playbackParams
   * @param streamId streamId
   * @param normalSpeedEnum normalSpeedEnum
   * @param fastSpeed fastSpeed
   */
  public static void configureFwdRwdSettings(HttpComm hcom, BIpAddress addr, BMaxproNvr nvr, int nCameraId, BPlaybackParams playbackParams, String streamId, BMaxproNormalSpeedEnum normalSpeedEnum, int fastSpeed) {
    String uri = "/UVISOM/ISOM/VideoMgmt/Media/Streams/" + streamId + "/Config";
    String strdata = "";
    boolean playBackType = false;
    // Throws if streamId lacks the expected ~HPS~ layout; see getGuidFromStreamId.
    String guid = getGuidFromStreamId(streamId);
    
    String speed = getSpeedAsString(playbackParams, normalSpeedEnum, fastSpeed);
    // forwardDirection is false only for slowRew and fastRew; every other playback type, including
    // live, plays forward.
    if (playbackParams.getPlaybackType() == BPlaybackTypeEnum.slowRew || playbackParams
      .getPlaybackType() == BPlaybackTypeEnum.fastRew) {
      playBackType = false;
    } else {
      playBackType = true;
    } 
    BAbsTime startTime = playbackParams.getTimeIndex();
    String strStartTime = startTime.encodeToString();
    strStartTime = startTime.toUtcTime().encodeToString();
    strStartTime = strStartTime.substring(0, 19) + "Z";
    
    // The PUT body names the stream by guid and camera id and sets only speed and direction under
    // playbackParams.
    strdata = "{\"identifiers\":{\"guid\":\"" + guid + "\"},\"relation\": [{\"name\": \"StreamRetrievedFromCamera\",\"entityID\": \"" + nCameraId + "\"}],\"protocol\": \" HPS\",\"retrievalType\": \"Playback\",\"playbackParams\": {\"speed\":\"" + speed + "\",\"forwardDirection\":" + playBackType + "}}";
    
    NHttpResponse rsp = null;
    // A failed PUT is logged and not rethrown, and the response is not read, so the method returns
    // normally either way.
    try {
      rsp = put(hcom, addr, uri, nvr, strdata);
    } catch (Exception e) {
      maxpro_log.log(Level.SEVERE, "Failed to configure Fwd/Rwd Settings", e);
    } 
  }
  
  
  
  
  
  /**
   * Gets the speed.
   *
   * @param playbackParams playbackParams
   * @param normalSpeedEnum normalSpeedEnum
   * @param fastSpeed fastSpeed
   * @return the speed as string
   */
  public static String getSpeedAsString(BPlaybackParams playbackParams, BMaxproNormalSpeedEnum normalSpeedEnum, int fastSpeed) {
    // Speed ordinals count from 0, so adding 1 gives a step number that starts at 1.
    int playbackSpeed = playbackParams.getPlaybackSpeed().getOrdinal() + 1;
    double desiredSpeed = 0.0D;
    if (playbackParams.getPlaybackType() == BPlaybackTypeEnum.fastRew || playbackParams
      .getPlaybackType() == BPlaybackTypeEnum.fastFwd) {
      // Fast modes scale linearly. For example, speed ordinal 2 with fastSpeed 4 gives 3 × 4 = 12.
      desiredSpeed = (playbackSpeed * fastSpeed);
    } else {
      // Normal modes start at 1/2^n for normal-speed ordinal n and double with each speed step.
      // For example, normal ordinal 2 gives 0.25, and speed ordinal 1 doubles that to 0.5.
      double normalSpeed = 1.0D / Math.pow(2.0D, normalSpeedEnum.getOrdinal());
      desiredSpeed = normalSpeed * Math.pow(2.0D, playbackSpeed - 1);
    } 
    // Capped at 16. For example, fast step 5 with fastSpeed 4 would be 20 and is sent as 16.
    if (desiredSpeed > 16.0D)
      desiredSpeed = 16.0D; 
    // Only these three fractions get ratio text. Every other value is truncated to an integer, so
    // 1/16 from a high normal ordinal becomes "0".
    if (desiredSpeed == 0.125D) {
      return "1/8";
    }
    if (desiredSpeed == 0.25D) {
      return "1/4";
    }
    if (desiredSpeed == 0.5D) {
      return "1/2";
    }
    return "" + (int)desiredSpeed;
  }
  
  /**
   * Gets the guid from stream id.
   *
   * @param streamId streamId
   * @return the guid from stream id
   */
  public static String getGuidFromStreamId(String streamId) {
    String strGuid = "";
    // Expects the form guid~HPS~next~rest and returns guid~next; for example, abc~HPS~7~x gives
    // abc~7.
    int index = streamId.indexOf("~HPS~");
    // Without ~HPS~, index is -1 and this substring throws StringIndexOutOfBoundsException.
    strGuid = streamId.substring(0, index);
    streamId = streamId.substring(index + 5, streamId.length());
    
    // The text after ~HPS~ must contain a further ~, or this substring also throws.
    strGuid = strGuid + "~" + streamId.substring(0, streamId.indexOf("~"));
    return strGuid;
  }

  /**
   * Recorder type names supported by getAllRecordersConfiguration, which compares against literal
   * copies of these values ignoring case.
   */
  public static final String FUSION = "Fusion";

  
  public static final String MAXPRONVR = "MAXPRONVR";
  
  public static final String ENTERPRISE = "Enterprise";
  
  public static final String INTELLEX = "Intellex";
  
  public static final String PELCO = "Pelco";
  
  public static final String HRDP = "HRDP";
  
  public static final String MAX_RECORDER_TYPE_IDENTIFIER = "Max_RecorderTypeIdentifier";
  
  /**
   * The RPC method name that get, post and put pass to Helper.getPasswordString.
   */
  public static final String GET_PASSWORD_RPC_METHOD_CALL = "getPasswordRpc";
  
  /**
   * Shared by every method here for FINE request tracing and SEVERE failures.
   */
  public static Logger maxpro_log = Logger.getLogger("Maxpro_Log");

}
