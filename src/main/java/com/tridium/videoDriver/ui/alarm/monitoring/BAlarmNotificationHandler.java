/*
 * Decides whether an alarm notification from a console recipient monitor concerns the session's
 * user and passes its filters. processNotification first matches the monitor's owner against the
 * session user, then stores the monitor in crm, leases it and reads its last alarm record. The
 * check methods read that stored monitor's last record and settings, so they depend on
 * processNotification having set crm. A valid alarm needs a matching transition state, a matching
 * ack state, and a type filter that allows it. getAlarmConsole chooses the console widget from the
 * monitor's configured console type.
 */
package com.tridium.videoDriver.ui.alarm.monitoring;

import com.tridium.alarm.ui.BAlarmConsole;
import com.tridium.videoDriver.alarm.monitoring.BAlarmTypeEnum;
import com.tridium.videoDriver.alarm.monitoring.BConsoleRecipientMonitor;
import com.tridium.videoDriver.ui.alarm.BVideoAlarmConsole;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

/**
 * <p/>
 * The purpose of this class is to handle notifications from
 * the BConsoleRecipientMonitor.
 */
public class BAlarmNotificationHandler extends BMonitorNotificationHandler {
    /*+ @type_provider +*/
    public Type getType() { return TYPE; }

    /*+ TYPE +*/
    public static final Type TYPE = Sys.loadType(BAlarmNotificationHandler.class);

    /**
     * Null until processNotification assigns it; every check below dereferences it.
     */
    protected BConsoleRecipientMonitor crm;

    /**
     * An alarm counts as video when its alarm data holds either a cameraOrd or a cameraHandleOrd
     * entry; a null record is never video.
     */
    protected static boolean isVideoAlarm(BAlarmRecord alarm) {
        if (alarm == null) {
            return false;
        }
        String cameraOrd = alarm.getAlarmData().gets("cameraOrd", null);
        String cameraHandleOrd = alarm.getAlarmData().gets("cameraHandleOrd", null);
        return (cameraOrd != null || cameraHandleOrd != null);
    }

    protected static boolean isVideoDriverAvailable() {
        return BConsoleRecipientMonitor.videoDriverAvailable();
    }

    protected boolean monitoringAnyAlarm() {
        return crm.getAlarmTypeToMonitor().equals(BAlarmTypeEnum.allAlarms);
    }

    /**
     * All three must hold: the filter is videoAlarms, the video driver is available, and the last
     * record carries camera data.
     */
    protected boolean monitoringOnlyVideoAlarms() {
        return crm.getAlarmTypeToMonitor().equals(BAlarmTypeEnum.videoAlarms) &&
                isVideoDriverAvailable() && isVideoAlarm(crm.getLastAlarmRecord());
    }

    /**
     * False with no last record; otherwise true only when the record's source state is among the
     * monitor's transition bits.
     */
    protected boolean alarmTransitionStateValid() {
        BAlarmRecord alarm = crm.getLastAlarmRecord();
        if (alarm == null) {
            return false;
        }
        BAlarmTransitionBits transitionBits = crm.getAlarmState();
        return transitionBits.includes(alarm.getSourceState());
    }

    protected boolean alarmAckStateValid() {
        BAlarmRecord record = crm.getLastAlarmRecord();
        return record != null && record.getAckState().equals(crm.getAckState());
    }

    /**
     * With allAlarms, a non-video record passes when its transition and ack states match; with
     * videoAlarms it fails unless it carries a camera entry.
     */
    protected boolean isValidAlarmForNotification(BAlarmRecord alarm) {
        boolean alarmValid =
                alarmTransitionStateValid()
                        &&
                        alarmAckStateValid()
                        &&
                        (
                                monitoringAnyAlarm()
                                        ||
                                        monitoringOnlyVideoAlarms()
                        );
        return alarmValid;
    }

    /**
     * Checks that the notification belongs to the session's user, then
     * leases the console recipient monitor and reads its last alarm record.
     */
    protected void processNotification() {
        // Verify: Is this notification for us?

        // The current open sessions for the user
        BUser user = getUser();
        if (user == null) return;
        String sessionUser = getUser().getUsername();

        // The user this notification is for ...
        String monitorUser = ((BUser) (Object) monitor.getParent()).getUsername();

        // Not for this user; ignore it.
        if (!sessionUser.equals(monitorUser)) {
            return;
        }

        // This is relevant ... process it.
        crm = (BConsoleRecipientMonitor) (Object) monitor;

        // Leased before reading so the monitor's last record and settings are current.
        crm.lease();

        BAlarmRecord alarm = crm.getLastAlarmRecord();
        if (alarm == null) {
            return;
        }
    }

    protected BAlarmConsole getAlarmConsole() {
        // Ordinal 1 gives the video console; any other ordinal gives the standard one.
        switch (crm.getAlarmConsoleType().getOrdinal()) {
            // video alarm console
            case 1:
                return new BVideoAlarmConsole();
            default:
                return new BAlarmConsole();
        }
    }

    private static double DIALOG_SCALE_FACTOR = 1;
    private static final double DIALOG_ASPECT_RATIO = 1.618;


}
