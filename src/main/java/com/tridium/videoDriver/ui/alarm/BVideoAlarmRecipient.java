package com.tridium.videoDriver.ui.alarm;

import com.tridium.alarm.BConsoleRecipient;
import com.tridium.alarm.BStationRecipient;
import com.tridium.videoDriver.alarm.BIVideoAlarmRecorder;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.camera.control.BIVideoMoveToPresetControl;
import com.tridium.videoDriver.display.BIVideoDisplay;
import com.tridium.videoDriver.display.BIVideoDisplayLayout;
import com.tridium.videoDriver.dvr.BIVideoDvr;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentList;
import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.collection.BITable;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Queue;
import javax.baja.util.Worker;

/**
 * Station recipient of video alarms. An alarm source in a camera, for instance, routes the alarms to a
 * recipient of this class, and this recipient will handle the alarm automatically.
 */
public class BVideoAlarmRecipient extends BConsoleRecipient {
	
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

    /** Move to the camera preset also when the alarm goes to normal */
    public static final Property presetOnNormal = newProperty(0, true, null);

    ////////////////////////////////////////////////////////////////
    // Property accessors
    ////////////////////////////////////////////////////////////////

    /** Get whether to move to the camera preset also when the alarm goes to normal */
    public boolean getPresetOnNormal() {
    	return getBoolean(presetOnNormal);
    }

    /** Set whether to move to the camera preset also when the alarm goes to normal */
    public void setPresetOnNormal(boolean v) {
    	setBoolean(presetOnNormal, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BVideoAlarmRecipient.class);
    
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

	protected static Worker backgroundWorker;
    /**
     * One queue and worker are shared by every instance of this class; they are created by the
     * first instance to start, and every later enqueue depends on that having happened.
     */
    protected static Queue backgroundQueue;

	protected BAlarmService alarmService;
    

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

	/**
	 * Filter the given array of alarm recipients to only contain those assigned to the specified alarm class.
	 * 
	 * @param alarmClass the alarm class for which to filter the alarm recipients.
	 * @param allStationRecipients the array of all station recipients that need to be filtered to only contain recipients for the given alarm class.
	 * 
	 * @return the filtered alarm recipients with only those recipients which are assigned to the given alarm class.  
	 */
	protected static BStationRecipient[] filterStationRecipientsForAlarmClass(String alarmClass, BStationRecipient[] allStationRecipients) {
		Array<BStationRecipient> filteredStationRecipientsForAlarmClass = new Array<>(BStationRecipient.class);//dynamic

		for (int i = 0; i < allStationRecipients.length; i++) {
			// retrieve the list of all alarm classes that are assigned to the current station recipient
			String[] alarmClassesForStationRecipient = getAlarmClassesForRecipient(allStationRecipients[i]);
			// check if one of the alarm classes matches
			for (int j = 0; j < alarmClassesForStationRecipient.length; j++) {
				// The first matching class adds the recipient, so each recipient appears at most
				// once in the result.
				if (alarmClassesForStationRecipient[j].equals(alarmClass)) {
					// if the current recipient is assigned to the given alarm class, add it to the filtered recipients and continue with the next recipient
					filteredStationRecipientsForAlarmClass.add(allStationRecipients[i]);
					break;
				}
			}
		}

		return (BStationRecipient[])filteredStationRecipientsForAlarmClass.trim();
	}
	
	protected BStationRecipient[] getStationRecipients() {
        // Every StationRecipient in the station is found through a BQL query resolved from this
        // component.
        BITable<BStationRecipient> result = (BITable<BStationRecipient>)BOrd.make("slot:/|bql:select from alarm:StationRecipient").get(this);
        Array<BStationRecipient> stationRecipientsDynamicArray = new Array<>(BStationRecipient.class);//dynamic
        for (Cursor<BStationRecipient> c = result.cursor(); c.next(); )
        {
        	BStationRecipient rec = c.get();
        	stationRecipientsDynamicArray.add(rec);
        }
		return (BStationRecipient[])stationRecipientsDynamicArray.trim();
	}
	
	/**
	 * Get all alarm classes for the given alarm recipient.
	 * 
	 * @param alarmRecipient the alarm recipient for which to retrieve all alarm classes including both escalated and non-escalated ones.
	 * 
	 * @return an array of all alarm classes
	 */
	protected static String[] getAlarmClassesForRecipient(BAlarmRecipient alarmRecipient) {
		Array<String> alarmClassesDynamicSringArray = new Array<>(String.class);//dynamic
		
		// retrieve all non-escalated alarm classes from the recipient
		String[] nonEscalatedAlarmClasses = alarmRecipient.getSubscribedAlarmClasses();
		alarmClassesDynamicSringArray.addAll(nonEscalatedAlarmClasses);

		// retrieve all escalated alarm classes from the recipient
		int maxEscalationLevel = 3;
		// Escalation levels 1 through 3 are collected. The result may contain duplicates if a
		// class is subscribed at several levels.
		for (int i = 1; i <= maxEscalationLevel; i++) {
			String[] escalatedAlarmClasses = alarmRecipient.getSubscribedEscalatedAlarmClasses(i);
			alarmClassesDynamicSringArray.addAll(escalatedAlarmClasses);
		}
		return (String[])alarmClassesDynamicSringArray.trim();
	}
	
    /** Create background worker. */
    public void started() throws Exception {
    	super.started();
    	// Only the first started instance creates the queue and worker, so all recipients feed one
    	// background thread and their camera, recording and display work runs in enqueue order.
    	if(backgroundQueue == null) {
	        backgroundQueue = new Queue();
	        backgroundWorker = new Worker(backgroundQueue);
	        backgroundWorker.start("VideoAlarmRecipient.worker");
    	}
    }

    @Override
    public void handleAlarm(BAlarmRecord alarmRecord) {
		// The console handling runs first and synchronously; the camera work below is only queued,
		// so this method returns before any device is contacted.
		super.handleAlarm(alarmRecord);
    	
    	BObject cameraObject = getCameraObject(alarmRecord);
		if (cameraObject != null) {
	        // The camera time is queued before recording and display tasks, so on the single
	        // worker it is stamped before they run.
	        addFieldDeviceCameraTime(alarmRecord, cameraObject);
			if (getStartRecording(alarmRecord)) {
				startRecording(alarmRecord, cameraObject);
			}
			if (isVideoAlarm(alarmRecord) && getSendAlarmToDisplay(alarmRecord)) {
				sendAlarmToDisplay(alarmRecord, cameraObject);
			}
		}
	}
	
	/**
	 * Return the alarm service, initializing field if necessary.
	 * 
	 * @return the alarm service
	 */
	protected BAlarmService getAlarmService() {
		if (alarmService == null) {
			alarmService = (BAlarmService)Sys.getService(BAlarmService.TYPE);
		}
		return alarmService;
	}
    
    public class AddFieldDeviceCameraTimeRunnable implements Runnable {
    	protected long startTicks;
   	 	protected BAlarmRecord alarmRecord;
   	 	protected BObject cameraObject;
   	 	
    	public AddFieldDeviceCameraTimeRunnable(BAlarmRecord alarmRecord, BObject cameraObject) {
    		this.alarmRecord = alarmRecord;
    		this.cameraObject = cameraObject;
    		this.startTicks = Clock.ticks();
    	}
    	
		@Override
		public void run() {
			BIVideoCamera videoCamera = (BIVideoCamera)cameraObject;
 		    BAbsTime fieldDeviceCameraTime = videoCamera.getCameraTime();
		    if (fieldDeviceCameraTime != null && !fieldDeviceCameraTime.isNull()) {
		        // save the camera time into the alarm record
		        BFacets metaData = alarmRecord.getAlarmData();
		        
		        
                // Adjust the camera time for the time elapsed since this runnable was created.
                long deltaMillis = Clock.ticks()-startTicks;
                
                // Keeps a negative tick difference from moving the timestamp forward.
                if(deltaMillis<0) deltaMillis = 0;

                fieldDeviceCameraTime=fieldDeviceCameraTime.subtract(BRelTime.make(deltaMillis));
		        // add videoEventTimestamp to the alarm data
		        BFacets cameraTime = BFacets.make("videoEventTimestamp", fieldDeviceCameraTime);
		        // Merges the new facet into the existing alarm data rather than replacing it.
		        alarmRecord.setAlarmData(BFacets.make(metaData, cameraTime));
		        
		        BAlarmService as = getAlarmService();
		        try(AlarmDbConnection conn = as.getAlarmDb().getDbConnection(null)){
					conn.update(alarmRecord);
					
					// After the alarm is updated with Field Device Camera Time
					// the alarm needs to be re-routed.
                    reRouteToStationRecipients();
				}catch(Exception e) {
					log.log(Level.SEVERE, "Cannot add field-device camera time to alarm.", e);
				}
			}
			
		}

		/**
		 * The record goes again, once, to the station recipients of its own alarm class.
		 */
		protected void reRouteToStationRecipients() {
			// retrieve all StationRecipients
			BStationRecipient[] stationRecipients = getStationRecipients();
			
			// retrieve the list of all alarm classes assigned to this video recipient
			String[] alarmClassesForThisVideoRecipient = getAlarmClassesForRecipient(BVideoAlarmRecipient.this);
			
			// filter the station recipients by alarm class and call routeAlarm() for the given alarmRecord
			for (int i = 0; i < alarmClassesForThisVideoRecipient.length; i++) {
				String alarmClass = alarmClassesForThisVideoRecipient[i];
				if (!alarmClass.equals(alarmRecord.getAlarmClass())) continue;
				BStationRecipient[] stationRecipientsForAlarmClass = filterStationRecipientsForAlarmClass(alarmClass, stationRecipients);
				
				for (int j = 0; j < stationRecipientsForAlarmClass.length; j++) {
					// A failure on one recipient is logged and does not stop routing to the rest.
					try {
						stationRecipientsForAlarmClass[j].routeAlarm(alarmRecord);
					}
					catch (RuntimeException rte) {
						log.log(Level.SEVERE, "Unable to re-route updated alarm record to station recipient. Alarm record = ["+alarmRecord+"] station recipient = ["+stationRecipientsForAlarmClass[j].getSlotPath()+"]", rte);
					}
				}
				break;
			}
		}
    	
    }
    
    
    
    protected void addFieldDeviceCameraTime(BAlarmRecord alarmRecord, BObject cameraObject) {
    	BFacets alarmRecordFacets = alarmRecord.getAlarmData();
    	 BAbsTime videoEventTimestamp = (BAbsTime) alarmRecordFacets.get("videoEventTimestamp");
    	 // An alarm that already has a non-null videoEventTimestamp is not stamped again. This
    	 // also stops the re-routed updated record from queuing a second lookup.
    	 if (videoEventTimestamp != null && !videoEventTimestamp.isNull()) return;
    	 
    	// make sure cameraObject implements BIVideoCamera
    	 if(!(cameraObject instanceof BIVideoCamera)) return;

    	// Reading the camera clock may block, so it runs on the background worker.
    	backgroundQueue.enqueue(new AddFieldDeviceCameraTimeRunnable(alarmRecord, cameraObject));
	}
    
   
	/**
	 * Return true if the alarm data carries a camera ord or a camera handle ord.
	 * 
	 * @param alarm the alarm record to check
	 * 
	 * @return true if this alarm's data has a "cameraOrd" or "cameraHandleOrd" facet.
	 */
	protected static boolean isVideoAlarm(BAlarmRecord alarm) {
		String cameraOrd = alarm.getAlarmData().gets("cameraOrd", null);
		String cameraHandleOrd = alarm.getAlarmData().gets("cameraHandleOrd", null);
		return ((cameraOrd != null) || (cameraHandleOrd != null));
	}
	
	/**
	 * Start recording this alarm.
	 * 
	 * @param alarmRecord the AlarmRecord to start recording.
	 * @param cameraObject the camera object
	 */
	protected void startRecording(BAlarmRecord alarmRecord, BObject cameraObject) {
		Runnable todo = new Runnable() {
			public void run() {
				BValue cameraPreset = getCameraPreset(alarmRecord);
				
				if ((cameraPreset != null) && (cameraObject instanceof BIVideoMoveToPresetControl)) {
                	boolean isNormal = alarmRecord.isNormal();
                    // In normal state the camera moves to the preset only if presetOnNormal is
                    // set. Recording below starts regardless of state.
                    if (!isNormal || getPresetOnNormal()) {
                    	((BIVideoMoveToPresetControl)cameraObject).moveToPreset(cameraPreset);
                    }
				}

				if (cameraObject instanceof BIVideoAlarmRecorder) {
					((BIVideoAlarmRecorder)cameraObject).startRecordingAlarm(alarmRecord);

				}
			}
		};
		backgroundQueue.enqueue(todo);
	}
	
	/**
	 * Send the alarm to the first display of the camera's DVR.
	 * 
	 * @param alarm the alarm to send to the display
	 * @param camera the camera that the alarm is for
	 */
	protected void sendAlarmToDisplay(BAlarmRecord alarm, BObject camera) {
		Runnable todo = new Runnable() {
			public void run() {
				//assuming that each DVR has only one display
				if (camera != null && camera instanceof BIVideoCamera) {
					BIVideoCamera videoCamera = (BIVideoCamera) camera;
					
					BIVideoDvr dvr = videoCamera.getDvr();
					
					if (dvr == null) {
						return;
					}

					// Only the first display is used. The code does nothing when the DVR has none.
					BIVideoDisplay[] displays = videoCamera.getDvr().getDisplayExt().getAllDisplays();
					
					if (displays.length > 0) {
						BIVideoDisplay display = displays[0];

						if (display == null) {
							return;
						}
						BFrozenEnum layout = display.getVideoDisplayMultistream().getLayout();

						// The display switches to its single-segment layout showing this camera,
						// then plays back from the alarm timestamp. Layouts that are not
						// BIVideoDisplayLayout are left untouched.
						if (layout instanceof BIVideoDisplayLayout) {
							BIVideoDisplayLayout singleCameraLayout = ((BIVideoDisplayLayout)layout).getSingleSegmentLayout();
							display.switchToLayout(singleCameraLayout);
							
							BOrd videoCameraOrd = camera.asComponent().getHandleOrd();
							
							display.mapCamerasToLayout(new BOrd[] {videoCameraOrd}, singleCameraLayout);
							
							BAbsTime time = alarm.getTimestamp();
							display.gotoPlaybackTime(time);
						}
					}
				}
			}
		};
		backgroundQueue.enqueue(todo);
	}
	
	/**
	 * Get the camera preset option, returning null if none.
	 * 
	 * @param alarmRecord the alarmRecord to check
	 * 
	 * @return the preset option, or null if none.
	 */
	protected BValue getCameraPreset(BAlarmRecord alarmRecord) {
		return (BValue)alarmRecord.getAlarmData().get("cameraPreset");
	}
	
	/**
	 * Return true if the alarm should start recording.
	 * 
	 * @param alarmRecord the alarm to check for whether recording should start
	 * @return true if the specified alarm should start recording.
	 */
	protected boolean getStartRecording(BAlarmRecord alarmRecord) {
		// Recording defaults to on when the facet is absent. Sending to the display defaults to
		// off.
		return alarmRecord.getAlarmData().getb("startRecording", true);
	}
	
	/**
	 * Return true if the alarm should be sent to the display.
	 * 
	 * @param alarmRecord the alarm to check for whether the alarm should be sent to the display
	 * @return true if the alarm should be sent to the display
	 */
	protected boolean getSendAlarmToDisplay(BAlarmRecord alarmRecord) {
		return alarmRecord.getAlarmData().getb("sendAlarmToDisplay", false);
	}
	

	
	/**
	 * Get the camera object that generated the alarm.
	 * 
	 * @param alarmRecord the alarm record
	 * @return the object that generated the alarm, or null if it wasn't found.
	 */
	protected BObject getCameraObject(BAlarmRecord alarmRecord) {
        BObject cameraObject = null;
        
		String cameraOrdString = alarmRecord.getAlarmData().gets("cameraOrd", null);
		
		if (cameraOrdString != null) {
			BOrd cameraOrd;
	    	// An unparsable cameraOrd facet, or one that fails to resolve, yields null. In that
	    	// case handleAlarm skips all camera work.
	    	try {
		    	cameraOrd = BOrd.make(cameraOrdString);
			} catch (Exception e) {
				cameraOrd = null;
			}
			
			if ((cameraOrd != null) && (!cameraOrd.equals(BOrd.NULL))) {
				try {
					cameraObject = cameraOrd.get(this);
				} catch (Exception e) {
					//ignore -- null will result
			    }
			}
		}
		
		return cameraObject;
	}

    @Override
    public AgentList getAgents(Context cx) {
        AgentList list = super.getAgents(cx);
        // This hides the alarm console view from this recipient's agent list.
        int alarmConsoleIndex = list.indexOf("alarm:AlarmConsole");
        if(alarmConsoleIndex != -1) {
            list.remove(alarmConsoleIndex);
        }
        return list;
    }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

    public static final Logger log = Logger.getLogger("alarm.videoAlarmRecipient");
}
