package com.tridium.videoDriver.ui.alarm;

import static com.tridium.videoDriver.VideoDriverLexicon.LEX;

import com.tridium.alarm.BConsoleRecipient;
import com.tridium.alarm.ui.BAlarmConsole;
import com.tridium.alarm.ui.portal.BAlarmPortalOptions;
import com.tridium.alarm.ui.portal.BAlarmPortalTool;
import com.tridium.alarm.ui.portal.BConsoleRecord;
import com.tridium.alarm.ui.portal.BConsoleRecordList;
import com.tridium.fox.session.ServerException;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.util.FoxRpcUtil;
import com.tridium.nd.BNiagaraStation;
import com.tridium.videoDriver.VideoDriverLexicon;
import com.tridium.videoDriver.camera.UnresolvedOrOfflineStationException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.collection.BITable;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Cursor;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.ui.BDialog;
import javax.baja.util.BTypeSpec;

/** 
 * Utility class with static methods to support launching video via
 * an Alarm Console.
 */
public class AlarmConsoleExt
{

  public static Logger log = Logger.getLogger("videoDriver:" + AlarmConsoleExt.class.getSimpleName());

  /**
   * Attempt to refresh the passed alarm record from the live copy which is stored in the station
   * database where the alarm originated.
   *
   * @param alarmConsole The alarm console from which you want to play video. You can use this to query the alarm database for the refreshed record.
   * @param selectedRecord The alarm record which you want to refresh.
   *
   * @return An updated copy of the alarm record retrieved from the alarm database. If no result can be found, then it returns the passed alarm record.
   */
  protected static BAlarmRecord refreshAlarmRecord(BAlarmConsole alarmConsole, BAlarmRecord selectedRecord)
  {
    // The record is looked up again by UUID in the station's alarm database so the console works
    // with its current state. If the lookup fails or finds nothing, the passed record is returned
    // unchanged.
    String uuid = selectedRecord.getUuid().toString();
    BOrd bqlQueryForTheUpdatedAlarmRecord = BOrd.make("service:baja:AlarmService|alarm:|bql:select * where uuid = '" + uuid + "'");
    if (log.isLoggable(Level.FINE)) {
      log.fine("Looking up alarm record using bql query: " + bqlQueryForTheUpdatedAlarmRecord);
    }
    BObject bqlQueryResult;
    try {
      bqlQueryResult = bqlQueryForTheUpdatedAlarmRecord.get(alarmConsole.getCurrentValue());
    }
    catch (Exception e) {
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "Exception occurred while trying to look up alarm record from the station-side database", e);
      }
      bqlQueryResult = null;
    }
    if (bqlQueryResult == null) {
      if (log.isLoggable(Level.FINE)) {
        log.fine("Unable to refresh alarm record from the station-side database");
      }
    }
    else if (bqlQueryResult instanceof BITable) {
      Cursor<BAlarmRecord> bqlCursor = ((BITable) bqlQueryResult).cursor();
      // Only the first row is used; a UUID is expected to match at most one record.
      if (bqlCursor.next()) {
        selectedRecord = bqlCursor.get();
      }
      else if (log.isLoggable(Level.FINE)) {
        log.fine("The bql query result does not contain an alarm record.");
      }
    }
    else {
      if (log.isLoggable(Level.FINE)) {
        log.fine("The bql query did not return a BICollection as expected. Instead, it returned a " + bqlQueryResult.getClass());  
      }
    }
    return selectedRecord;
  }
  
  /**
  * Resolve the ORD to the camera object contained in the alarm record.
  *
  * @param alarmConsole The alarm console from which you want to play video. The video will be read from an attached video camera(s) which will be looked up in the console station.
  * @param selectedRecord The alarm record which identifies the timestamp(s) when you want to start playing video.
  * @param ordFacetKey "cameraOrd" for the local camera or "cameraHandleOrd" for an indirect reference to a camera which will be looked up remotely.
  * @return The resolved camera object.
  */
  protected static BOrd resolveVideoCameraObject(BAlarmConsole alarmConsole, BAlarmRecord selectedRecord, String ordFacetKey)
  {
    return resolveVideoCameraObject((BObject)alarmConsole.getCurrentValue(), selectedRecord, ordFacetKey);
  }
  
  /**
   * Resolve the ORD to the camera object contained in the alarm record.
   *
   * @param obj The available object from which you want to play video. 
   * @param selectedRecord The alarm record which identifies the timestamp(s) when you want to start playing video.
   * @param ordFacetKey "cameraOrd" for the local camera or "cameraHandleOrd" for an indirect reference to a camera which will be looked up remotely.
   * 
   * @return The resolved camera object.
   */
  public static BOrd resolveVideoCameraObject(BObject obj, BAlarmRecord selectedRecord, String ordFacetKey)
  {
    BOrdList alarmSource = selectedRecord.getSource();

    // When the record's alarm data has no entry for this facet, the method returns null rather
    // than throwing.
    String alarmSourceExtCamera = selectedRecord.getAlarmData().gets(ordFacetKey, null);
    BOrd videoCameraOrd = null;
    
    if (alarmSourceExtCamera != null) {
      // Alarm source extension comes in two formats: ORD or UUID (HandleOrd), depending on whether
      // looking in same station (ORD) or another station (HandleOrd) for video equipment
      if (obj instanceof BAlarmPortalTool) {
        return resolveVideoCameraObjectForAlarmPortal((BAlarmPortalTool) obj, selectedRecord, alarmSourceExtCamera);
      } 
      else if (alarmSourceExtCamera.indexOf("remoteVideo:") >= 0) {
        videoCameraOrd = BOrd.make(alarmSourceExtCamera);
      } 
      else {
        // The alarm source lists one ORD per tier the alarm passed through. More than two entries
        // means the alarm came through more than one station hop, which this path rejects.
        if (alarmSource.size() > 2) {
          throw new BajaRuntimeException(LEX.getText("AlarmConsoleExt.SupervisorVideo.MultipleTiers.NotSupported"));
        }
        
        if (alarmSource.size() == 2) {
            
          // A handle ORD ("h:") from a subordinate station cannot be resolved from here, so it is
          // rejected. The caller's fallback to "cameraOrd" still applies.
          if (alarmSourceExtCamera.startsWith("h:")) {
            throw new BajaRuntimeException(LEX.getText("AlarmConsoleExt.SupervisorVideo.HandleOrd.NotSupported"));
          }

          // The second source entry resolves to the subordinate station's alarm component. Its
          // parent is expected to be the BNiagaraStation, and the cast fails otherwise.
          BOrd bNiagaraStationOrd = alarmSource.get(1);
          BComponent bNiagaraStationAlarms;
          try {
            bNiagaraStationAlarms = (BComponent) bNiagaraStationOrd.get(obj);
          }
          catch (UnresolvedException ue) {
            throw new BajaRuntimeException(VideoDriverLexicon.getLexString("AlarmConsoleExt.SupervisorVideo.NiagaraStation.NotFound", bNiagaraStationOrd), ue);
          }
          BNiagaraStation bNiagaraStation = (BNiagaraStation) bNiagaraStationAlarms.getParent();
          // Strip the station and slot prefixes from the camera ORD
          String remoteOrd = alarmSourceExtCamera;
          if (remoteOrd.startsWith("station:|")) {
            remoteOrd = remoteOrd.substring(9);  // remove "station:|"
          }
          if (remoteOrd.startsWith("slot:/")) {
            remoteOrd = remoteOrd.substring(6);  // remove "slot:/"
          }
          if (bNiagaraStation != null) {
            // The station is leased so that its session is available before the session type is
            // checked.
            bNiagaraStation.lease();
            if (bNiagaraStation.getSession() instanceof BFoxSession) {
              BFoxSession foxSession = (BFoxSession) bNiagaraStation.getSession();
              String currentStationName = foxSession.getStationName();
              // camera belongs to the remote video extension of the connected station itself
              if (alarmSourceExtCamera.indexOf("/" + currentStationName + "/remoteVideo_NiagaraCameraExt/") > -1) {
                BComponent c = (BComponent) foxSession.getService(BTypeSpec.make("remoteVideo:RemoteVideoService").getResolvedType());
                BComponent params = new BComponent();
                params.add("stationName", BString.make(bNiagaraStation.getName()));
                params.add("cameraOrd", BOrd.make(alarmSourceExtCamera));
                Object returnValue = FoxRpcUtil.doSilentRpc(c, "getLocalCameraOrdFromAlarmRPC", new Object[]{ params })
                    .orElseThrow(() -> new BajaRuntimeException("RPC call to RemoteVideoService#getLocalCameraOrdFromAlarmRPC failed"));
                videoCameraOrd = (BOrd) returnValue;
                // throws UnresolvedException if not found:
                videoCameraOrd.get(bNiagaraStation);
                return videoCameraOrd;
              }
            }
          }
          // Otherwise the camera is addressed through the remoteVideo scheme. For example, station
          // "S1" and remote ORD "Drivers/Cam1" give "remoteVideo:S1//Drivers/Cam1".
          videoCameraOrd = BOrd.make("remoteVideo:" + bNiagaraStation.getName() + "//" + remoteOrd);
        } 
        else {
          videoCameraOrd = BOrd.make(alarmSourceExtCamera);
        }
      }
      
      /* 
       * Make sure we can resolve the camera ord.
      */
      if (videoCameraOrd != null && !videoCameraOrd.equals(BOrd.NULL)) {
        try {
          videoCameraOrd.get(obj);
          return videoCameraOrd;
        } 
        catch (Exception e) {
          // Extract original ServerException, if present
          Throwable cause = e;
          // This walks the cause chain until a ServerException is found. If none is found, the
          // original exception is used.
          while (cause != null && !(cause instanceof ServerException)) {
            try {
              Method getCauseMethod = cause.getClass().getMethod("getCause");
              // In the rare case that the exception does not have a cause
              if (getCauseMethod == null) {
                cause = null;
                break;
              }
              try {
                Object nextCause = getCauseMethod.invoke(cause);
                // In the rare case that "getCause" returns null
                if (nextCause == null) {
                  cause = null;
                  break;
                }
                else if (nextCause instanceof Throwable) {
                  cause = (Throwable) nextCause;
                }
                else {
                  cause = null;
                  break;
                }
              }
              catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException ex) {
                // This should never be encountered -- always introspect on the public zero-arg method
                //       "getCause" on the current exception object
                cause = null;
                break;
              }
            }
            catch (NoSuchMethodException nsme) {
              // All Throwables have a zero-arg "getCause" method
              cause = null;
              break;
            }
          }
          
          // If no underlying cause exception, then set to originating Exception thrown
          if (cause == null) {
            cause = e;
          }
          if (cause != null && cause instanceof ServerException) {
            // Attempt to parse the message, based on the message standards for Remote Video
            //  - if the message is signaled as a ServerException
            String serverMessage = cause.getMessage();
            // Remote Video server messages arrive as "javax.baja.sys.BajaRuntimeException:
            // RemoteVideo.<code>". Only messages with this prefix are turned into localized text;
            // any other ServerException falls through to the generic resolve error below.
            if (serverMessage.startsWith(SERVER_MESSAGE_REMOTE_VIDEO_LOCALIZATION_CODE)) {
              String remoteVideoLocalizationCode = serverMessage.substring(START_OF_REMOTE_VIDEO_LOCALIZATION_CODE);
              throw new BajaRuntimeException(getLocalizedMessage(remoteVideoLocalizationCode));
            }
          }
          // This is the generic resolve error. It is reached for non-Remote-Video messages and for
          // causes other than a ServerException.
          throw new BajaRuntimeException(LEX.getText("AlarmConsoleExt.ErrorResolvingCameraOrd", new Object[] {videoCameraOrd}), e);
        }
      }
      else {
        return null;
      }
    }
    else {
      return null;
    }
  }
  
  /**
   * Resolve the ORD to the camera object contained in the alarm record for an 
   * Alarm Portal relative to the particular console associated with the given 
   * AlarmRecord being passed
   */
  public static BOrd resolveVideoCameraObjectForAlarmPortal(BAlarmPortalTool obj, BAlarmRecord selectedRecord, String alarmSourceExtCamera) 
  {
    final String foxScheme = "|fox:";
    final String stationScheme = "|station:|";
    
    BOrdList alarmSource = selectedRecord.getSource();
    BAlarmPortalTool tool = (BAlarmPortalTool) obj;
    // The last entry of the alarm source is taken to be the ORD of the console the alarm arrived
    // at. It is matched against each portal console record below.
    BOrd consoleOrd = alarmSource.get(alarmSource.size() - 1);
    
    BAlarmPortalOptions options = BAlarmPortalOptions.getDefault();
    BConsoleRecordList consoleList = options.getConsoleList();
    
    for (int i = 0; i < consoleList.size(); ++i) 
    {
      BConsoleRecord entry = consoleList.get(i);

      BConsoleRecipient r = tool.getRecipientForRecord(entry);
      if (r != null) 
      {
        // This is built in the same shape as the source ORD, host|fox:port|station:|slotPath, so
        // that equals() can match the console record the alarm came from.
        BOrd entryConsoleOrd = BOrd.make(entry.getHostOrd() + foxScheme 
            + entry.getPort() + stationScheme + r.getSlotPathOrd());
        
        if (consoleOrd.equals(entryConsoleOrd)) 
        {
          r.lease();
          if (r.getSession() instanceof BFoxSession) {
            BFoxSession foxSession = (BFoxSession) r.getSession();
            String currentStationName = foxSession.getStationName();
            if (alarmSourceExtCamera.indexOf("/" + currentStationName + "/remoteVideo_NiagaraCameraExt/") > -1) 
            {
              BComponent c = (BComponent) foxSession.getService(BTypeSpec.make("remoteVideo:RemoteVideoService").getResolvedType());
              BComponent params = new BComponent();
              // This assumes the alarm source has at least two entries, with the subordinate
              // station's alarm component at index 1.
              BOrd bNiagaraStationOrd = alarmSource.get(1);
              BComponent bNiagaraStationAlarms;
              try {
                bNiagaraStationAlarms = (BComponent) bNiagaraStationOrd.get(r);
                bNiagaraStationAlarms.lease();
              }
              catch (UnresolvedException ue) {
                throw new BajaRuntimeException(VideoDriverLexicon.getLexString("AlarmConsoleExt.SupervisorVideo.NiagaraStation.NotFound", bNiagaraStationOrd), ue);
              }
              BNiagaraStation bNiagaraStation = (BNiagaraStation) bNiagaraStationAlarms.getParent();    
              params.add("stationName", BString.make(bNiagaraStation.getName()));
              params.add("cameraOrd", BOrd.make(alarmSourceExtCamera));
              try {
                Object returnValue = FoxRpcUtil.doSilentRpc(c, "getLocalCameraOrdFromAlarmRPC", new Object[]{ params })
                    .orElseThrow(() -> new BajaRuntimeException("RPC call to RemoteVideoService#getLocalCameraOrdFromAlarmRPC failed"));
                // The RPC result replaces the camera path, and that path is then prefixed with
                // this console's host and port.
                alarmSourceExtCamera = returnValue.toString();
              } catch (Exception e) {
                throw new BajaRuntimeException(LEX.getText("AlarmConsoleExt.SupervisorVideo.MultipleTiers.NotSupported"), e);
              }
            }
          }
          BOrd videoCameraOrd = BOrd.make(entry.getHostOrd() + foxScheme 
              + entry.getPort() + stationScheme 
              + alarmSourceExtCamera);

          try {
            // The ORD is absolute (host and port included), so it resolves without a base object.
            videoCameraOrd.get();
            return videoCameraOrd;
          } 
          catch (Exception e) {
            if (alarmSource.size() > 2) {
              throw new BajaRuntimeException(LEX.getText("AlarmConsoleExt.SupervisorVideo.MultipleTiers.NotSupported"));
            }
            throw new BajaRuntimeException(LEX.getText("AlarmConsoleExt.ErrorResolvingCameraOrd", new Object[] { videoCameraOrd }), e);
          }
        }
      }
    }
    // This is reached only when no console record in the portal options matches the alarm's
    // console ORD.
    throw new BajaRuntimeException(LEX.getText("AlarmConsoleExt.AlarmPortal.ErrorResolvingConsoleOrd", new Object[] { consoleOrd }));
    
  }
  
  /** Returns the localized Lexicon text for the given code centric message. */
  protected static String getLocalizedMessage(String remoteVideoLocalizationCode) {
    // The code is a lexicon key, optionally followed by brace-wrapped arguments. For example,
    // "RemoteVideo.Foo{cam1}{5}" gives the key "RemoteVideo.Foo" and the args ["cam1", "5"]. Text
    // between or after the brace pairs is dropped, and a "{" with no closing "}" adds no argument.
    String key;
    Object[] args;
    int indexOfOpeningBrace = remoteVideoLocalizationCode.indexOf('{');
    if (indexOfOpeningBrace < 0) {
      key = remoteVideoLocalizationCode;
      args = null;
    }
    else {
      key = remoteVideoLocalizationCode.substring(0, indexOfOpeningBrace);
      Array<String> argStrArray = new Array<String>(String.class);
      int indexOfClosingBrace = remoteVideoLocalizationCode.indexOf('}', indexOfOpeningBrace + 1);
      while (indexOfClosingBrace >= 0) {
        argStrArray.add(remoteVideoLocalizationCode.substring(indexOfOpeningBrace + 1, indexOfClosingBrace));
        indexOfOpeningBrace = remoteVideoLocalizationCode.indexOf('{', indexOfClosingBrace + 1);
        if (indexOfOpeningBrace < 0) {
          indexOfClosingBrace = -1;
        }
        else {
          indexOfClosingBrace = remoteVideoLocalizationCode.indexOf('}', indexOfOpeningBrace + 1);
        }
      }
      // No complete brace pair (as in "RemoteVideo.Foo{x") leaves args null, so the key is looked
      // up without arguments.
      if (argStrArray.size() > 0) {
        args = argStrArray.trim();
      }
      else {
        args = null;
      }
    }
    return LEX.getText(key, args);
  }
  
  /**
  * Resolve the ORD to the camera object contained in the alarm record.
  *
  * @param alarmConsole The alarm console from which you want to play video. The video will
  * be read from an attached video camera(s) which will be looked up in the console station.
  * @param selectedRecord The alarm record which identifies the timestamp(s) when you
  * want to start playing video.
  * @return The resolved camera object.
  */
  protected static BOrd resolveVideoCameraObject(BAlarmConsole alarmConsole, BAlarmRecord selectedRecord)
  {
    return resolveVideoCameraObject((BObject) alarmConsole.getCurrentValue(), selectedRecord);
  }
  
  /**
   * Resolve the ORD to the camera object contained in the alarm record.
   *
   * @param obj The available object from which you want to play video.
   * @param selectedRecord The alarm record which identifies the timestamp(s) when you
   * want to start playing video.
   * @return The resolved camera object.
   */
  public static BOrd resolveVideoCameraObject(BObject obj, BAlarmRecord selectedRecord)
  {
    // Order matters here. The handle-ORD facet is tried first, and any BajaRuntimeException from
    // it is swallowed so that the plain "cameraOrd" facet still gets a chance. Errors raised while
    // resolving the "cameraOrd" facet do reach the caller.
    BOrd videoCameraHandleOrd = null;
    try {
      // Attempt to resolve via the "cameraHandleOrd" Facet
      videoCameraHandleOrd = resolveVideoCameraObject(obj, selectedRecord, "cameraHandleOrd");
    }
    catch (BajaRuntimeException bre) {
      // Caught for the case where there is the "cameraHandleOrd" present, but it could not be resolved on the client station
      videoCameraHandleOrd = null;
    }
    
    // If not resolved at first, attempt to resolve via the "cameraOrd" Facet (typically for a local station case)
    if (videoCameraHandleOrd == null) {
      return resolveVideoCameraObject(obj, selectedRecord, "cameraOrd");
    }
    return videoCameraHandleOrd;
  }
  
  public static class AlarmConsoleReviewVideoThread extends Thread {
    
    public BAlarmConsole alarmConsole;
    public BAlarmRecord selectedRecord;
    public BAlarmConsoleVideoPlayerDialog d;
    public Exception error;
    public String errorTitle;
    public Object errorMessage;
    
    public AlarmConsoleReviewVideoThread(BAlarmConsoleVideoPlayerDialog d, BAlarmConsole alarmConsole, BAlarmRecord selectedRecord) {
      super("AlarmConsole.ReviewVideo");
      this.d = d;
      this.alarmConsole = alarmConsole;
      this.selectedRecord = selectedRecord;
    }

    /**
     * The error fields are set before the dialog is closed, so that doShowVideo can read them once
     * open() returns.
     */
    @Override
    public void run() {
      try {
        BOrd videoCameraOrd = resolveVideoCameraObject(alarmConsole, selectedRecord);
        if (videoCameraOrd != null && !videoCameraOrd.equals(BOrd.NULL)) {
          // The camera ORD is resolved again against the console's current value so that the
          // dialog receives both the ORD and the resolved object.
          d.loadAsync(alarmConsole, this.selectedRecord, videoCameraOrd, videoCameraOrd.get((BObject) alarmConsole.getCurrentValue()));
        }
        else {
          error = new UnresolvedException(LEX.getText("UnableToResolveCameraForAlarmRecord"));
          this.errorTitle = LEX.getText("UnableToResolveCameraForAlarmRecord");
          this.errorMessage = LEX.getText("UnableToResolveCameraForAlarmRecord.Details");
          if (!d.isClosed()) {
            d.close();
          }
        }
      }
      catch (BajaRuntimeException bre) {
        this.error = bre;
        this.errorTitle = LEX.getText("UnableToPlayAlarmVideo");
        this.errorMessage = LEX.getText("UnableToPlayAlarmVideo2", new Object[]{ bre.getMessage() });
        
        Throwable breCause = bre.getCause();
        // When the cause is an offline or unresolved station that wraps a localizable error, only
        // the title is shown, because the detail text would repeat it.
        if (breCause instanceof UnresolvedOrOfflineStationException) {
          UnresolvedException ue = (UnresolvedOrOfflineStationException) breCause;
          Throwable ueCause = ue.getCause();
          if (ueCause instanceof LocalizableRuntimeException) {
            this.errorMessage = errorTitle;
          }
        }
        if (!d.isClosed()) {
          d.close();
        }
      }
      catch (Exception e) {
        this.error = e;
        this.errorTitle = LEX.getText("UnableToPlayAlarmVideo");
        this.errorMessage = LEX.getText("UnableToPlayAlarmVideo");
        if (!d.isClosed()) {
          d.close();
        }
      }
    }
  };

  public static void doShowVideo(BAlarmConsole alarmConsole, BAlarmRecord selectedRecord)
  {
    BAlarmConsoleVideoPlayerDialog d = new BAlarmConsoleVideoPlayerDialog(alarmConsole);
    AlarmConsoleReviewVideoThread t = new AlarmConsoleReviewVideoThread(d, alarmConsole, selectedRecord);
    t.start();
    // The loader thread is started before the dialog opens so that loading can proceed while the
    // dialog is shown. The error fields are checked after open() returns.
    d.open();
    if (t.error == null) {
      if (t.isAlive()) {
        try {
          // If no error was recorded and the loader is still running, it is interrupted up to 20
          // times with a 100 ms join each, which is about 2 seconds at most. The thread is not
          // waited on beyond that.
          for (int i = 0; i < 20 && t.isAlive(); ++i) {
            t.interrupt();
            t.join(100);
          }
        }
        catch (InterruptedException ie) {
          if (log.isLoggable(Level.FINE)) {
            log.fine("Interrupted while trying to stop the async load thread.");
          }
        }
      }
    }
    else {
      // The error the loader recorded is shown, with its title, message and exception, parented to
      // the console.
      BDialog.error(alarmConsole, t.errorTitle, t.errorMessage, t.error);
    }
  }

  /** Utility method to return a localized code centric message for a remote video exception 
   *  Returns <code>null</code> if not a parseable localized code centric message */
  public static String toLocalizedServerException(Exception e) 
  {
    // Extract original ServerException, if present
    Throwable cause = e;
    // This uses the same cause-chain walk as the camera resolution path, but returns null instead
    // of throwing when no Remote Video code is found.
    while (cause != null && !(cause instanceof ServerException)) {
      try {
        Method getCauseMethod = cause.getClass().getMethod("getCause");
        // In the rare case that the exception does not have a cause
        if (getCauseMethod == null) {
          cause = null;
          break;
        }
        Object nextCause = getCauseMethod.invoke(cause);
        // In the rare case that "getCause" returns null
        if (nextCause == null) {
          cause = null;
          break;
        }
        else if (nextCause instanceof Throwable) {
          cause = (Throwable) nextCause;
        }
        else {
          cause = null;
          break;
        }
      }
      catch (Exception introspectionException) {
        // This should never be encountered -- always introspect on the public zero-arg method
        //       "getCause" on the current exception object
        //       A non-thrown Exception is the action taken for this.
        cause = null;
        break;
      }
    }
    
    // If no underlying cause exception, then set to originating Exception thrown
    if (cause == null) {
      cause = e;
    }
    if (cause != null && cause instanceof ServerException) {
      // Attempt to parse the message, based on the message standards for Remote Video
      //  - if the message is signaled as a ServerException
      String serverMessage = cause.getMessage();
      if (serverMessage.startsWith(SERVER_MESSAGE_REMOTE_VIDEO_LOCALIZATION_CODE)) {
        String remoteVideoLocalizationCode = serverMessage.substring(START_OF_REMOTE_VIDEO_LOCALIZATION_CODE);
        return getLocalizedMessage(remoteVideoLocalizationCode);
      }
    }
    return null;
  }
  
  /** The index at which the code centric message begins for a ServerException */
  public static int START_OF_REMOTE_VIDEO_LOCALIZATION_CODE = 37;
  /** The message prefix for a ServerException wrapping a Remote Video Exception */
  public static String SERVER_MESSAGE_REMOTE_VIDEO_LOCALIZATION_CODE = "javax.baja.sys.BajaRuntimeException: RemoteVideo.";
    
}
