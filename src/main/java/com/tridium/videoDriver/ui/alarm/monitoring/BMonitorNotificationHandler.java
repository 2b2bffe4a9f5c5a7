package com.tridium.videoDriver.ui.alarm.monitoring;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.videoDriver.alarm.monitoring.BMonitor;
import com.tridium.videoDriver.alarm.monitoring.BMonitorNotification;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BNotification;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.util.BNotificationHandler;

/**
 * Base handler for BMonitorNotifications. Resolves the fox session
 * and the monitor of a notification; overriding classes process
 * the notification itself.
 */
public abstract class BMonitorNotificationHandler extends BNotificationHandler {
    /*+ @type_provider +*/
    public Type getType() {return TYPE;}

    /*+ TYPE +*/
    public static final Type TYPE = Sys.loadType(BMonitorNotificationHandler.class);

    protected BWbShell          shell;
    protected BMonitorNotification   notification;
    protected BMonitor          monitor;
    protected BFoxSession       foxSession;
    protected Context           cx;

    /**
     * Handles Monitor Notifications. Uses the facets of the cx object
     * to find the fox session the notification came from.
     *
     * @param shell the curent workbench window's BWbShell object
     * @param notify the notification to handle
     * @param cx the context whose facets hold the session component
     */
    public void handle(BWbShell shell, BNotification notify, Context cx) {
        // Notifications that are not monitor notifications, or that arrive without a shell or
        // context, are dropped silently and leave the earlier fields untouched.
        if (shell == null || notify == null) return;
        if (!notify.getType().is(BMonitorNotification.TYPE)) return;
        if (cx == null) return;
        this.shell = shell;
        this.notification = (BMonitorNotification) notify;

        this.cx = cx;

        // Needs cx already stored, since getFoxSession reads its facets.
        foxSession = getFoxSession();
        if (foxSession == null) return;

        // The monitor ord is resolved against the station root of this session, for example
        // "station:" plus the session port plus "|slot:/".
        monitor =
                (BMonitor) notification.
                        getMonitorOrd().get(BOrd.make("station:" + foxSession.getPort() + "|slot:/").get(foxSession));


        // Runs only after shell, notification, cx, session and monitor are all set, which
        // subclasses depend on.
        processNotification();
    }



    /**
     * Returns the FoxSession object associated with this notification.
     *
     * @return FoxSession object
     */
    protected BFoxSession getFoxSession() {
        BFacets facets = cx.getFacets();
        Object pickle = facets.getPickle();

        BFoxSession session = null;
        // The session comes from the component pickled in the context facets; any other pickle
        // gives null.
        if (pickle instanceof BComponent) {
            BComponent pickComponent = (BComponent) pickle;
            session = (BFoxSession) pickComponent.getSession();
        }
        return session;
    }

    /**
     * Returns the current user for this notification.
     *
     * @return current user
     */
    protected BUser getUser() {
        BFoxSession foxSession = getFoxSession();
        BUserService userService = (BUserService) foxSession.getService(BUserService.TYPE);
        // A ten second lease keeps the user service only briefly subscribed, so it times out
        // instead of staying active.
        userService.lease(10); //short lease so it times out ...
        BUser user = userService.getUser(foxSession.getUsername());
        return user;
    }

    /**
     * Gets a monitor from the user for the specified type.
     *
     * @param monitorType Type of monitor to get (from user Mixin)
     * @param user the user to get the monitor for
     * @return the monitor for the Type specified
     */
    protected BMonitor getMonitor(Type monitorType, BUser user) {
        // Throws ClassCastException if the mixin of that type is not a BMonitor; null if the user
        // has none.
        return (BMonitor) user.getMixIn(monitorType);
    }

    /**
     * Override in subclasses. Handle the action
     * for the operation type.
     */
    protected abstract void processNotification();


}
