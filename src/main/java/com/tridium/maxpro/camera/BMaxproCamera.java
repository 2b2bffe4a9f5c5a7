package com.tridium.maxpro.camera;

import com.tridium.driver.util.DrUtil;
import com.tridium.json.JSONObject;
import com.tridium.maxpro.BMaxproNetwork;
import com.tridium.maxpro.datatypes.BMaxproPanTiltZoomSettings;
import com.tridium.maxpro.enums.BMaxproEventTypesEnum;
import com.tridium.maxpro.enums.BMaxproNormalSpeedEnum;
import com.tridium.maxpro.event.BMaxproEventCameraExt;
import com.tridium.maxpro.event.BMaxproEventProxyExt;
import com.tridium.maxpro.event.BMaxproVideoEventRecall;
import com.tridium.maxpro.messages.MaxproRtspVideoStreamRequest;
import com.tridium.maxpro.nvr.BMaxproNvr;
import com.tridium.maxpro.util.Helper;
import com.tridium.maxpro.util.MaxproHttpUtil;
import com.tridium.ndriver.comm.http.HttpComm;
import com.tridium.ndriver.comm.http.NHttpRequest;
import com.tridium.ndriver.comm.http.NHttpResponse;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.util.SfUtil;
import com.tridium.nvideo.camera.BVideoCamera;
import com.tridium.nvideo.event.BVideoEventStatus;
import com.tridium.util.EscUtil;
import com.tridium.videoDriver.alarm.BIVideoAlarmRecorder;
import com.tridium.videoDriver.enums.BPlaybackTypeEnum;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;
import com.tridium.videoDriver.enums.BVideoZoomEnum;
import com.tridium.videoDriver.event.BIVideoEventProvider;
import com.tridium.videoDriver.event.BVideoEvent;
import com.tridium.videoDriver.event.BVideoEventRecall;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoDestination;
import com.tridium.videoDriver.videoStream.IVideoSession;
import com.tridium.videoDriver.videoStream.IVideoStream;
import com.tridium.videoDriver.videoStream.VideoStream;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.baja.ffmpeg.enums.BCodecIdEnum;

/**
 * BMaxproCamera const class which referenced from niagara standard class 
 * BIVideoAlarmRecorder - This provides specific function as producing alarms and 
 * it is useful for triggering IvideoAlarmSource 
 * BIVideoEventProvider - This provides specific function as providing event to produce alarm on event 
 * The corresponding service provided by BVideoAlarmSource and hence its used for triggering other 
 * point device extensions 
 */
@NiagaraType

@NiagaraProperties({
  @NiagaraProperty(
    name = "normalSpeed",
    type = "BMaxproNormalSpeedEnum",
    defaultValue = "BMaxproNormalSpeedEnum.Speed_1",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN,sf)")
  ),   // "Normal Speed"
  @NiagaraProperty(
    name = "videoDeviceId",
    type = "BMaxproCameraDeviceId",
    defaultValue = "new BMaxproCameraDeviceId()",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)"),
	override=true
  ),   // "Video Device Id"
  @NiagaraProperty(
    name = "fastSpeed",
    type = "int",
    defaultValue = "4",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN,sf)")
  ),   // "Fast Speed"
  @NiagaraProperty(
    name = "events",
    type = "BPointDeviceExt",
    defaultValue = "new BMaxproEventCameraExt()"
  ),   // "Events"
  @NiagaraProperty(
    name = "eventRecaller",
    type = "BVideoEventRecall",
    defaultValue = "new BMaxproVideoEventRecall()",
    flags = 6
  ),   // "Event Recaller"
  @NiagaraProperty(
    name = "compressionCodec",
    type = "BCodecIdEnum",
    defaultValue = "BCodecIdEnum.ffmpeg_CODEC_ID_H264",
    facets = @Facet("BCodecIdEnum.makeFfmpegCodecFacets()")
  ),   // "Compression Codec"
  @NiagaraProperty(
    name = "panTiltZoomSettings",
    type = "BMaxproPanTiltZoomSettings",
    defaultValue = "new BMaxproPanTiltZoomSettings()"
  ),   // "Pan Tilt Zoom Settings"
  @NiagaraProperty(
    name = "presetText",
    type = "BEnumRange",
    defaultValue = "BEnumRange.make(new String[]{EscUtil.slot.escape(\"???\")})"
  ),   // "Preset Text"
  @NiagaraProperty(
    name = "isRecording",
    type = "boolean",
    defaultValue = "false",
    flags = 4
  ),   // "Is Recording"
  
  // RTSP Video Support Properties
  @NiagaraProperty(
    name = "useRtspStream",
    type = "boolean",
    defaultValue = "false",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
  ),   // "Use RTSP Stream"
  @NiagaraProperty(
    name = "rtspStreamUrl",
    type = "String",
    defaultValue = "",
    flags = 1
  ),   // "RTSP Stream URL"
  @NiagaraProperty(
    name = "useCustomRtspUrl",
    type = "boolean",
    defaultValue = "false"
  ),   // "Use Custom RTSP URL"
  @NiagaraProperty(
    name = "customRtspStreamUrl",
    type = "String",
    defaultValue = ""
  ),   // "Custom RTSP Stream URL"
  @NiagaraProperty(
    name = "controlPort",
    type = "int",
    defaultValue = "554"
  ),   // "Control Port"
  @NiagaraProperty(
    name = "dataPort",
    type = "int",
    defaultValue = "9000"
  ),   // "Data Port"
  @NiagaraProperty(
    name = "useTcpTransport",
    type = "boolean",
    defaultValue = "false",
    flags = 5
  )    // "Use TCP Transport"
})
@NiagaraActions({
  @NiagaraAction(
    name = "moveToPreset",
    flags = 20,
    parameterType = "baja:Value",
    defaultValue = "BDynamicEnum.make(0,(BEnumRange) presetText.getDefaultValue())",
	override=true
  ),
  @NiagaraAction(
    name = "storePreset",
    flags = 20,
    parameterType = "baja:Value",
    defaultValue = "BDynamicEnum.make(0,(BEnumRange) presetText.getDefaultValue())",
	override=true
  )
})
/**
 * BMaxproCamera platform class with its palette type and its usage in driver 
 */
public class BMaxproCamera
  extends BVideoCamera
  implements BIVideoAlarmRecorder, BIVideoEventProvider
{

////////////////////////////////////////////////////////////////
// Properties
///////////////////////////////////////////////////////////////

  private static BFacets sf = BFacets.make("min",BInteger.make(0),"max",BInteger.make(15));

  /*+ <auto> BEGIN auto generated properties. DO NOT EDIT OR REMOVE BEGIN TAG. @see $class.Property +*/
  /** Slot for the {@code normalSpeed} property of the BMaxproCamera
   * @see com.tridium.maxpro.camera.BMaxproCamera#getNormalSpeed
   * @see com.tridium.maxpro.camera.BMaxproCamera#setNormalSpeed
   */
  public static final Property normalSpeed = newProperty(0, BMaxproNormalSpeedEnum.Speed_1,  SfUtil.incl("ed.un",sf));
  
  /**
   * Normal speed of the camera
   * @see #setNormalSpeed
   * @see #getNormalSpeed
   */
  public BMaxproNormalSpeedEnum getNormalSpeed() { return (BMaxproNormalSpeedEnum)get(normalSpeed); }
  /** Configure the {@code normalSpeed} property of the BMaxproCamera
   * @see com.tridium.maxpro.camera.BMaxproCamera#normalSpeed
   */
  public void setNormalSpeed(BMaxproNormalSpeedEnum v) { set(normalSpeed,v,null); }

  /** Slot for the {@code videoDeviceId} property of the BMaxproCamera
   * @see com.tridium.maxpro.camera.BMaxproCamera#getVideoDeviceId
   */
  public static final Property videoDeviceId = newProperty(0, new BMaxproCameraDeviceId(), SfUtil.incl("ed"));//contains the camera Id

  /** Slot for the {@code fastSpeed} property of the BMaxproCamera
   * @see com.tridium.maxpro.camera.BMaxproCamera#getFastSpeed
   * @see com.tridium.maxpro.camera.BMaxproCamera#setFastSpeed
   */
  public static final Property fastSpeed = newProperty(0, 4, SfUtil.incl("ed.un",sf));
  
  /**
   * Fast speed of the camera (how fast can the FastForward option be)
   * @see #setFastSpeed
   * @see #getFastSpeed
   */
  public int getFastSpeed() { return getInt(fastSpeed); }
  /** Configure the {@code fastSpeed} property of the BMaxproCamera
   * @see com.tridium.maxpro.camera.BMaxproCamera#fastSpeed
   */
  public void setFastSpeed(int v) { setInt(fastSpeed,v,null); }

  /** Slot for the {@code events} property of the BMaxproCamera
   * This will hold a list of events which can trigger from a camera
   * @see com.tridium.maxpro.camera.BMaxproCamera#getEvents
   * @see com.tridium.maxpro.camera.BMaxproCamera#setEvents
   */
  public static final Property events = newProperty(0, new BMaxproEventCameraExt(), null);
  
  /**
   * Events related to this camera
   * @see #setEvents
   * @see #getEvents
   */
  public BPointDeviceExt getEvents() { return (BPointDeviceExt)get(events); }
  /** Configure the {@code events} property of the BMaxproCamera
   * @see com.tridium.maxpro.camera.BMaxproCamera#events
   */
  public void setEvents(BPointDeviceExt v) { set(events,v,null); }

  /** Slot for the {@code eventRecaller} property of the BMaxproCamera */
  public static final Property eventRecaller = newProperty(6, new BMaxproVideoEventRecall(), null);
  
  /**
   * This provides an ability to force an event from an outside thread
   * @see #getEventRecaller
   * @see #setEventRecaller(BVideoEventRecall)
   */
  public BVideoEventRecall getEventRecaller() { return (BVideoEventRecall)get(eventRecaller); }

  /** Configure the {@code eventRecaller} property of the BMaxproCamera
   * @see com.tridium.maxpro.camera.BMaxproCamera#eventRecaller
   */
  public void setEventRecaller(BVideoEventRecall v) { set(eventRecaller,v,null); }

  /** Slot for the {@code compressionCodec} property of the BMaxproCamera
   * @see com.tridium.maxpro.camera.BMaxproCamera#getCompressionCodec
   * @see com.tridium.maxpro.camera.BMaxproCamera#setCompressionCodec
   */
  public static final Property compressionCodec = newProperty(0, BCodecIdEnum.ffmpeg_CODEC_ID_H264,  BCodecIdEnum.makeFfmpegCodecFacets());
  
  /**
   * Determines what compression codec is used for this camera.  Be sure to 
   * check with your system administrator for correct value.
   * @see #setCompressionCodec
   * @see #getCompressionCodec
   */
  public BCodecIdEnum getCompressionCodec() { return (BCodecIdEnum)get(compressionCodec); }
  /** Configure the {@code compressionCodec} property of the BMaxproCamera
   * @see com.tridium.maxpro.camera.BMaxproCamera#compressionCodec
   */
  public void setCompressionCodec(BCodecIdEnum v) { set(compressionCodec,v,null); }

  /** Slot for the {@code panTiltZoomSettings} property of the BMaxproCamera
   * @see com.tridium.maxpro.camera.BMaxproCamera#getPanTiltZoomSettings
   * @see com.tridium.maxpro.camera.BMaxproCamera#setPanTiltZoomSettings
   */
  public static final Property panTiltZoomSettings = newProperty(0, new BMaxproPanTiltZoomSettings(), null);
  
  /**
   * The pan, tilt and zoom settings
   * @see #setPanTiltZoomSettings
   * @see #getPanTiltZoomSettings
   */
  public BMaxproPanTiltZoomSettings getPanTiltZoomSettings() { return (BMaxproPanTiltZoomSettings)get(panTiltZoomSettings); }
  /** Configure the {@code panTiltZoomSettings} property of the BMaxproCamera
   * @see com.tridium.maxpro.camera.BMaxproCamera#panTiltZoomSettings
   */
  public void setPanTiltZoomSettings(BMaxproPanTiltZoomSettings v) { set(panTiltZoomSettings,v,null); }

  /** Slot for the {@code presetText} property of the BMaxproCamera
   * @see com.tridium.maxpro.camera.BMaxproCamera#getPresetText
   * @see com.tridium.maxpro.camera.BMaxproCamera#setPresetText
   */
  public static final Property presetText = newProperty(0, BEnumRange.make(new String[]{EscUtil.slot.escape("???")}), null);
  
  /**
   * Whatever the presets are named in this Enum will list all the names.  Will 
   * populate automatically once the Camera is started.
   * @see #setPresetText
   * @see #getPresetText
   */
  public BEnumRange getPresetText() { return (BEnumRange)get(presetText); }
  /** Configure the {@code presetText} property of the BMaxproCamera
   * @see com.tridium.maxpro.camera.BMaxproCamera#presetText
   */
  public void setPresetText(BEnumRange v) { set(presetText,v,null); }

  /** Slot for the {@code isRecording} property of the BMaxproCamera
   * @see com.tridium.maxpro.camera.BMaxproCamera#getIsRecording
   * @see com.tridium.maxpro.camera.BMaxproCamera#setIsRecording
   */
  public static final Property isRecording = newProperty(4, false, null);
  
  /**
   * Whether this station is recording video for the camera
   * @see #setIsRecording
   * @see #getIsRecording
   */
  public boolean getIsRecording() { return getBoolean(isRecording); }
  /** Configure the {@code isRecording} property of the BMaxproCamera
   * @see com.tridium.maxpro.camera.BMaxproCamera#isRecording
   */
  public void setIsRecording(boolean v) { setBoolean(isRecording,v,null); }

  //RTSP Video Support Properties 
  
  /** Slot for the {@code useRtspStream} property of the BMaxproCamera
   * Property to enable RTSP streaming for this camera
   * @see com.tridium.maxpro.camera.BMaxproCamera#getUseRtspStream
   * @see com.tridium.maxpro.camera.BMaxproCamera#setUseRtspStream
   */
  public static final Property useRtspStream = newProperty(0, false, SfUtil.incl("ed"));
  
  /**
   * Whether to use RTSP streaming for this camera
   * @see #setUseRtspStream
   * @see #getUseRtspStream
   */
  public boolean getUseRtspStream() { return getBoolean(useRtspStream); }
  /** Configure the {@code useRtspStream} property of the BMaxproCamera
   * @see com.tridium.maxpro.camera.BMaxproCamera#useRtspStream
   */
  public void setUseRtspStream(boolean v) { setBoolean(useRtspStream,v,null); }

  /** Slot for the {@code rtspStreamUrl} property of the BMaxproCamera
   * Property to store the RTSP stream URL
   * @see com.tridium.maxpro.camera.BMaxproCamera#getRtspStreamUrl
   * @see com.tridium.maxpro.camera.BMaxproCamera#setRtspStreamUrl
   */
  public static final Property rtspStreamUrl = newProperty(1, "", null);
  
  /**
   * The RTSP stream URL returned by the NVR's stream configuration request
   * @see #setRtspStreamUrl
   * @see #getRtspStreamUrl
   */
  public String getRtspStreamUrl() { return getString(rtspStreamUrl); }
  /** Configure the {@code rtspStreamUrl} property of the BMaxproCamera
   * @see com.tridium.maxpro.camera.BMaxproCamera#rtspStreamUrl
   */
  public void setRtspStreamUrl(String v) { setString(rtspStreamUrl,v,null); }

  /** Slot for the {@code useCustomRtspUrl} property of the BMaxproCamera
   * Property to use a custom RTSP URL for this camera
   * @see com.tridium.maxpro.camera.BMaxproCamera#getUseCustomRtspUrl
   * @see com.tridium.maxpro.camera.BMaxproCamera#setUseCustomRtspUrl
   */
  public static final Property useCustomRtspUrl = newProperty(0, false, null);
  
  /**
   * Whether to use a custom RTSP URL
   * @see #setUseCustomRtspUrl
   * @see #getUseCustomRtspUrl
   */
  public boolean getUseCustomRtspUrl() { return getBoolean(useCustomRtspUrl); }
  /** Configure the {@code useCustomRtspUrl} property of the BMaxproCamera
   * @see com.tridium.maxpro.camera.BMaxproCamera#useCustomRtspUrl
   */
  public void setUseCustomRtspUrl(boolean v) { setBoolean(useCustomRtspUrl,v,null); }

  /** Slot for the {@code customRtspStreamUrl} property of the BMaxproCamera
   * Property to store custom RTSP stream URL
   * @see com.tridium.maxpro.camera.BMaxproCamera#getCustomRtspStreamUrl
   * @see com.tridium.maxpro.camera.BMaxproCamera#setCustomRtspStreamUrl
   */
  public static final Property customRtspStreamUrl = newProperty(0, "", null);
  
  /**
   * Custom RTSP stream URL
   * @see #setCustomRtspStreamUrl
   * @see #getCustomRtspStreamUrl
   */
  public String getCustomRtspStreamUrl() { return getString(customRtspStreamUrl); }
  /** Configure the {@code customRtspStreamUrl} property of the BMaxproCamera
   * @see com.tridium.maxpro.camera.BMaxproCamera#customRtspStreamUrl
   */
  public void setCustomRtspStreamUrl(String v) { setString(customRtspStreamUrl,v,null); }

  /** Slot for the {@code controlPort} property of the BMaxproCamera
   * Property for RTSP control port (default 554)
   * @see com.tridium.maxpro.camera.BMaxproCamera#getControlPort
   * @see com.tridium.maxpro.camera.BMaxproCamera#setControlPort
   */
  public static final Property controlPort = newProperty(0, 554, null);
  
  /**
   * RTSP control port number
   * @see #setControlPort
   * @see #getControlPort
   */
  public int getControlPort() { return getInt(controlPort); }
  /** Configure the {@code controlPort} property of the BMaxproCamera
   * @see com.tridium.maxpro.camera.BMaxproCamera#controlPort
   */
  public void setControlPort(int v) { setInt(controlPort,v,null); }

  /** Slot for the {@code dataPort} property of the BMaxproCamera
   * Property for RTSP data port (default 9000)
   * @see com.tridium.maxpro.camera.BMaxproCamera#getDataPort
   * @see com.tridium.maxpro.camera.BMaxproCamera#setDataPort
   */
  public static final Property dataPort = newProperty(0, 9000, null);
  
  /**
   * RTSP data port number
   * @see #setDataPort
   * @see #getDataPort
   */
  public int getDataPort() { return getInt(dataPort); }
  /** Configure the {@code dataPort} property of the BMaxproCamera
   * @see com.tridium.maxpro.camera.BMaxproCamera#dataPort
   */
  public void setDataPort(int v) { setInt(dataPort,v,null); }

  /** Slot for the {@code useTcpTransport} property of the BMaxproCamera
   * Property to use TCP transport instead of UDP for RTSP
   * @see com.tridium.maxpro.camera.BMaxproCamera#getUseTcpTransport
   * @see com.tridium.maxpro.camera.BMaxproCamera#setUseTcpTransport
   */
  public static final Property useTcpTransport = newProperty(5, false, null);
  
  /**
   * Whether to use TCP transport instead of UDP for RTSP streaming
   * @see #setUseTcpTransport
   * @see #getUseTcpTransport
   */
  public boolean getUseTcpTransport() { return getBoolean(useTcpTransport); }
  /** Configure the {@code useTcpTransport} property of the BMaxproCamera
   * @see com.tridium.maxpro.camera.BMaxproCamera#useTcpTransport
   */
  public void setUseTcpTransport(boolean v) { setBoolean(useTcpTransport,v,null); }
  /*+ <auto> END auto generated properties. DO NOT EDIT OR REMOVE END TAG. +*/

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  /*+ <auto> BEGIN auto generated actions. DO NOT EDIT OR REMOVE BEGIN TAG. @see $class.Action +*/
  /** Slot for the {@code moveToPreset} action. */
  public static final Action moveToPreset = newAction(20,BDynamicEnum.make(0,(BEnumRange) presetText.getDefaultValue()), null);
  public static final Action storePreset = newAction(20,BDynamicEnum.make(0,(BEnumRange) presetText.getDefaultValue()), null);
  /*+ <auto> END auto generated actions. DO NOT EDIT OR REMOVE END TAG. +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /*+ <auto> BEGIN auto generated code. DO NOT EDIT OR REMOVE BEGIN TAG. @see $class.type +*/
  /** @return the type of this camera */
  @Override
  public Type getType() { return TYPE; }

  /** The type of this camera */
  public static final Type TYPE = Sys.loadType(BMaxproCamera.class);
  /*+ <auto> END auto generated code. DO NOT EDIT OR REMOVE END TAG. +*/
////////////////////////////////////////////////////////////////
// Camera Start
////////////////////////////////////////////////////////////////

/**
  * Method will get executed when the camera started
  */
  @Override
  public void videoCameraStarted() throws Exception 
  {
    String errorMessage = (String)getNetwork().fw(501,"camera.limit",null, null,null);
    if(errorMessage != null)
    {//Failure has occured need to have a way to fail this
      configFatal(errorMessage);
      return;
    }
    
    BEnumRange eventTypeRange = getPresetText();
    int[] nordinals = new int[255];
    String[] strtags = new String[255];

    for (int iCount = 1; iCount <=  255; ++iCount) 
    {
      if(eventTypeRange.get(iCount).getTag().startsWith("Preset") || eventTypeRange.get(iCount).getTag().equalsIgnoreCase("" + iCount)) {
    	  nordinals[iCount - 1] = iCount;
    	  strtags[iCount - 1] = "Preset"+ iCount ;
      }else{
    	  nordinals[iCount - 1] = iCount;
    	  strtags[iCount - 1] = eventTypeRange.get(iCount).getTag();    	  
      }
    }   
    setPresetText(BEnumRange.make(nordinals, strtags));
  }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////
  @Override
  public BValue getActionParameterDefault(Action action)
  {
    if(!action.equals(moveToPreset) && !action.equals(storePreset)) {
      return super.getActionParameterDefault(action);
    }
    return BDynamicEnum.make(getPresetText());
  }

  @Override
  public void doPing() throws Exception 
  {//Ask the NVR for the state of this camera
    try 
    {
      int nCameraId =  ((BMaxproCameraDeviceId)getVideoDeviceId()).getCameraId();
      boolean ping = MaxproHttpUtil.getCameraState(hcomm(),(BMaxproNvr) getDvr(), nCameraId);
      if(ping)
      {
        pingOk();
      }else
      {
        throw new Exception("No Ping Response for Camera with CameraId : "+nCameraId);
      }
    }catch(Exception e)
    {
       pingFail(e.getLocalizedMessage());
    }
  }
  
////////////////////////////////////////////////////////////////
// Abstract Method Config
////////////////////////////////////////////////////////////////

/**
  * This method return value is used to know which network type to create to reference to, it doesn't do anything else
  */
  @Override
  public Type getNetworkType() 
  {
    return BMaxproNetwork.TYPE;
  }
  
  @Override
  public Action getMoveToPresetAction() {
    return moveToPreset;
  }
  
  @Override
  public Action getStorePresetAction() {
    return storePreset;
  }
  
  @Override
  public BAbsTime getCameraTime() 
  {
    try {
      return BAbsTime.now();
    }catch(Exception e )
    {
      return null;
    }
  }
  
  @Override
  /**
   * Maxpro camera pan tilt implementation 
   */
  public void onMove(BVideoPanTiltEnum panTiltAction)
  {
    if(panTiltAction != BVideoPanTiltEnum.none)
    {
        try 
        {
         int[] pantilt  = MaxproHttpUtil.getPanTiltParams(getPanTiltZoomSettings(), panTiltAction);
                  
         String uri = CAMERA + ((BMaxproCameraDeviceId)getVideoDeviceId()).getCameraId() + DISCRETE_START ;
         String bufdata = "{"+"\"panValue\":" +pantilt[0] + ",\"tiltValue\":"+ pantilt[1] + "}";
         sendPtzCommand(uri, bufdata);
  
        } catch (Exception e) 
      {
        logger.log(Level.SEVERE, "Failed to Plan tilt :" + getDisplayName(null), e);
      }
    }
  }
 
  @Override
  /**
   * zoom function in maxpro camera 
   */
  public void onZoom(BVideoZoomEnum zoomAction) 
  {
    if(zoomAction != BVideoZoomEnum.none)
    {
      try 
      {
          
        int zoomIndex  = MaxproHttpUtil.getZoomParams(getPanTiltZoomSettings(),zoomAction);
        String uri = CAMERA + ((BMaxproCameraDeviceId)getVideoDeviceId()).getCameraId() +DISCRETE_START ;
        String bufdata = "{"+"\"zoomValue\":" +zoomIndex + "}";
        sendPtzCommand(uri, bufdata);
  
      } catch (Exception e) 
      {
        logger.log(Level.SEVERE, "Failed to zoom:" + getDisplayName(null), e);
      }
  
    }
  }
 
  @Override
  /**
   * move to preset is execute to implement moving to the preconfigured preset value
   */
  public void doMoveToPreset(BValue presetPosition) 
  {
    try {
         int presetId = ((BDynamicEnum)presetPosition).getOrdinal();
         String uri = CAMERA + ((BMaxproCameraDeviceId)getVideoDeviceId()).getCameraId() +PRESET_URL ;
         String bufdata = "{"+"\"id\":" +presetId +"}";
         sendPtzCommand(uri, bufdata);
    } catch(Exception e) 
    {
      logger.log(Level.SEVERE, "Failed to call preset:" + getDisplayName(null), e);
    }
  }
     
  @Override
  /**
   * storing  preset value into the cameras
   */
  public void doStorePreset(BValue presetPosition) 
  {
    String presetName = null;
    try 
    {
      int presetId = ((BDynamicEnum)presetPosition).getOrdinal();
      presetName = ((BDynamicEnum)presetPosition).getTag();
      String uri = CAMERA + ((BMaxproCameraDeviceId)getVideoDeviceId()).getCameraId() +STORE_PRESET_URL ;
      String bufdata = "{"+"\"id\":\"" +presetId + "\""+",\"name\":\"" +presetName + "\"}";
      sendPtzCommand(uri, bufdata);
     } catch(Exception e) 
    {
      logger.log(Level.SEVERE, "Failed to set preset "+ presetName+ " on " + getDisplayName(null), e);
    }
  }
  
  /**
   * This method will send the PTZ puts command to the maxpro 
   * Pan tilt, zoom,  move to preset, store preset operations depends upon this  
   * @param uri
   * @param bufdata
   * @throws Exception
   */
  void sendPtzCommand(String uri, String bufdata) throws Exception 
  {
    String meth = "PUT";
    NHttpRequest rqst = new NHttpRequest(httpAddress(), meth, uri);
    rqst.setResponseTimeOut(3000);
    rqst.addBasicAuthorization(getMaxproDvr().getCredentials().getUsername(), Helper.getPasswordString(getMaxproDvr(),"getPasswordRpc"));
    rqst.setData(bufdata);
    rqst.addHeader("Accept", "*/*");
    rqst.addHeader("Accept-Language", "en-US");
    rqst.addHeader("Content-Length", "" + bufdata.length());
    rqst.addHeader("Accept-Encoding", "identity");
    rqst.addHeader("LocalAccess", "1");
    rqst.addHeader("Content-Type", "application/json");
    rqst.addHeader("Connection", "Keep-Alive");
    rqst.addHeader("Cache-Control", "no-cache");
    synchronized (this) {
    hcomm().sendRequest(rqst);
    }
  }

  /**
   * This method is used to start or stop recording operation in maxpro 
   * Do it for alarm playback purpose as in ip video. 
   * isRecording will give information of current recording state
   */
  @Override
  public void startRecordingAlarm(BAlarmRecord alarmRecord) 
  {
    try 
    {
      if(alarmRecord.getSourceState() != BSourceState.normal)
      {
          String uri = CAMERA+ ((BMaxproCameraDeviceId)getVideoDeviceId()).getCameraId() + RECORDING_START;
          synchronized (this) 
        {//this will make just a request and record will move on from status normal to alarm state
              MaxproHttpUtil.put(hcomm(), httpAddress(), uri, getMaxproDvr(), "{}");
        } 
             setIsRecording(true);
      } else if(getIsRecording())
      {
        String uri = CAMERA+ ((BMaxproCameraDeviceId)getVideoDeviceId()).getCameraId() + RECORDING_STOP;
            synchronized (this) 
        {
          MaxproHttpUtil.put(hcomm(), httpAddress(), uri, getMaxproDvr(), "{}");
        }
            
            setIsRecording(false);
      }
    }catch(Exception e) 
    {
      logger.log(Level.SEVERE, "Fail to start/stop Recording Alarms "+getDisplayName(null), e);
    }
  }
  
  @Override
  /**
   * This is a generic interface for streaming the video to the viewer screen/graphics or image processor or any other view/extraction framework device
   * This methods parameter playbackParams is useful to understand the nature of suggested streaming 
   */
  public void streamToDestination(BPlaybackParams playbackParams,	IVideoDestination videoDestination) 
  {
    try 
    {
      if (logger.isLoggable(Level.FINE))
        logger.fine("MaxproCamera -> streamtoDestination is called for streaming....");

      if (playbackParams.getPlaybackType() == BPlaybackTypeEnum.live) {
        if (getUseRtspStream()) {// live view over an RTSP stream configured on the NVR
          rtspStreamId = ""; //clear the previous rtsp stream id
          String uri = MEDIATION_RTSP_STREAMS_URL ;
          String strdata = "{"+ "\"identifiers\": {},"+ "\"relation\": "+
              "[{"+ "\"name\": \"StreamRetrievedFromCamera\","+ "\"entityID\": \""+getCameraNbr(this)+"\""+ "}],"+ "\"protocol\": \"RTSP/TCP\","+ 
              "\"retrievalType\": \"Live\""+ "}";

           NHttpResponse rsp = MaxproHttpUtil.post(hcomm(), httpAddress(), uri,(BMaxproNvr) getDvr(), strdata);
          
           JSONObject jsonObject = new JSONObject(new String(rsp.getData()));
           //Parse Response JSON here and build an RTSP URL.
           String streamUrl = jsonObject.getJSONArray("extension").getJSONObject(0).getString("streamURL");
           //remove rtsp:// from the url
           streamUrl = streamUrl.substring(7, streamUrl.length());
           
           //Store this stream id for future operations
           rtspStreamId = jsonObject.getString("id");
           
           setRtspStreamUrl(streamUrl);
           MaxproRtspVideoStreamRequest videoReq = new MaxproRtspVideoStreamRequest(httpAddress(), this, playbackParams);
           videoReq.setVideoSource(this);
           videoReq.setVideoDestination(videoDestination);
           videoReq.setPlaybackParams(playbackParams);
          
           videoDestination.receiveVideoStream(videoReq.makeVideoStream());

        }else {
            IVideoStream ivs = new MaxproVideoStream();
            ((MaxproVideoStream)ivs).setPlaybackParams(playbackParams);
            if (ivs != null)
              videoDestination.receiveVideoStream(ivs);
        }
       } else     // no playback support, so a placeholder stream is handed over as for live view
       {
        IVideoStream ivs = new MaxproVideoStream();
        ((MaxproVideoStream)ivs).setPlaybackParams(playbackParams);
          if(ivs != null)
            videoDestination.receiveVideoStream(ivs);
       }  
    
    } catch (Exception e) {
      logger.log(Level.SEVERE, "Fail to stream video "+getDisplayName(null), e);
    }
  }
  
  /**
   * Camera id of the given camera
   */
  public int getCameraNbr(BMaxproCamera cam)
  {
    BMaxproCameraDeviceId  deviceId = (BMaxproCameraDeviceId)cam.getVideoDeviceId();
    return deviceId.getCameraId();
    
  }
  
  public void closeStream(String streamId) {
    try 
    { 
      if(!streamId.equalsIgnoreCase(""))
      {
        String uri = MEDIATION_CLOSE_STREAM + streamId +STOP_PUT_URL;
        MaxproHttpUtil.put(hcomm(), httpAddress(), uri, getMaxproDvr(),"");
        if (logger.isLoggable(Level.FINE)) {
        logger.fine("Maxpro Camera -> Video Stream CLOSED for stream id : "+streamId);
        }
      }
    } catch (Exception e) 
    {
      logger.log(Level.SEVERE, "Failed to stop video stream:" + getDisplayName(null), e);
    }
  }
  /*
   * Initialisation of playback params 
   * Not implemented
   */
  @Override
  public void initPlaybackParams(BPlaybackParams playbackParams, IVideoSession videoSession)  
  {
  }

  ////////////////////////////////////////////////////////
// Utility methods
////////////////////////////////////////////////////////
  /**
   * Get the http address of the NVR
   */
  public BIpAddress httpAddress() 
  {
    BMaxproNvr dvr = (BMaxproNvr) getDvr();
    return dvr.httpAddress();
  }
  /**
   * Get the parent Maxpro NVR
   */
  public BMaxproNvr getMaxproDvr()
  {
    return (BMaxproNvr)DrUtil.getParent(this, BMaxproNvr.TYPE);
  }
/////////////////////////////////////////////////////////
//Implementation class will call this method to communicate with the Maxpro system HttpComm
/////////////////////////////////////////////////////////
  public HttpComm hcomm() throws Exception 
  {
    return ((BMaxproNetwork)vnetwork()).hcomm();
  }

  public boolean getIsStreaming() {
    return isStreaming;
  }

  public void setIsStreaming(boolean value) {
    isStreaming = value;
  }
  /**
   * Do Action for Motion Detection Simulation.
   * @throws Exception
   */
  public void doSimulateMD() throws Exception {
    BMaxproEventCameraExt eventExt = (BMaxproEventCameraExt) getEvents();
    BControlPoint[] eventPoints = eventExt.getPoints();
    for (int cameraPointIndex = 0; cameraPointIndex < eventPoints.length; cameraPointIndex++) {
      BMaxproEventProxyExt eventProxy = (BMaxproEventProxyExt) eventPoints[cameraPointIndex].getProxyExt();
      if (eventProxy.getMaxproEventTypeEnum() == BMaxproEventTypesEnum.motionDetected) {
        BVideoEvent videoEvent = BVideoEvent.makeMotionStarted();
        videoEvent.setTimestamp(BAbsTime.now());
        eventProxy.readOk(new BVideoEventStatus(videoEvent));      }
    }
  }

  private boolean isStreaming = false;
  private String rtspStreamId = "";
  private class MaxproVideoStream extends VideoStream 
  {
    protected BPlaybackParams playbackParams;
    
    public InputStream getInputStream() {
      return null;
    }
    
    public void setPlaybackParams(BPlaybackParams playbackParams)
    {
      this.playbackParams = playbackParams;
    }
    
    public BPlaybackParams getPlaybackParams()
    {
      return playbackParams;
      
    }
    
  }

  public String getRtspStreadId()
  {
    return rtspStreamId;
  }
  
  public Logger logger = Logger.getLogger(BMaxproCamera.class.getName());
  //API End Points
  //VideoMgmt
  public static String CAMERA = "/UVISOM/ISOM/DeviceMgmt/Cameras/";
  public static String DISCRETE_START = "/ptz/discrete/start";
  public static String PRESET_URL = "/presets/callPreset";
  public static String STORE_PRESET_URL = "/presets/setPreset";
  public static String RECORDING_START =  "/recordingState/user/start";
  public static String RECORDING_STOP =  "/recordingState/user/stop";
  public static String MEDIATION_RTSP_STREAMS_URL =  "/UVISOM/ISOM/VideoMgmt/Media/Streams/Config";
  public static String MEDIATION_CLOSE_STREAM =  "/UVISOM/ISOM/VideoMgmt/Media/Streams/";
  public static String STOP_PUT_URL = "/stop";
  
}
