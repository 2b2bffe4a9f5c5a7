/*
 * Runs the TCP/IP form of a TLS console network. Its properties hold the target host, port and
 * connection settings, and makeComm builds the TlsTcpIpComm that does the socket work with its
 * receiver and transmitter. startComm starts the base comm and then calls initializeNetwork, which
 * leaves commActive and networkInitialized set only when the comm reports it has started; stopComm
 * clears both flags. isCommActive combines commActive with the live disabled, down and fault
 * states. Editing ipAddress or port while the comm runs stops and restarts it, and
 * findDeviceInNetwork maps a message address to a child device.
 */
package com.tridium.tls.consoles;

import com.tridium.basicdriver.comm.Comm;
import com.tridium.tls.BTlsConsole;
import com.tridium.tls.BTlsDevice;
import com.tridium.tls.BTlsDeviceFolder;
import com.tridium.tls.comm.TlsTcpIpComm;
import com.tridium.tls.comm.TlsTcpIpCommReceiver;
import com.tridium.tls.comm.TlsTcpIpCommTransmitter;
import com.tridium.tls.devices.BTls250FuelTankDevice;
import com.tridium.tls.devices.BTls350ConsoleDevice;
import com.tridium.tls.devices.BTls350FuelTankDevice;
import com.tridium.tls.enums.BTlsCommTypeEnum;
import com.tridium.tls.enums.BTlsSocketStateEnum;
import com.tridium.tls.messages.TlsMessageConst;

import java.net.InetAddress;

import javax.baja.driver.BDevice;
import javax.baja.driver.loadable.BLoadableNetwork;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTlsTcpIpConsole extends BTlsConsole implements TlsMessageConst {
    public static final Property commType = newProperty(0, BTlsCommTypeEnum.tcpip, null);
    public BTlsCommTypeEnum getCommType() { return (BTlsCommTypeEnum) get(commType); }
    public void setCommType(BTlsCommTypeEnum v) { set(commType, v, null); }

    /**
     * The facet keeps this count at zero or above; it starts at 2.
     */
    public static final Property maxFailsUntilDeviceDown = newProperty(0, 2, BFacets.makeInt(null, 0, Integer.MAX_VALUE));
    public int getMaxFailsUntilDeviceDown() { return getInt(maxFailsUntilDeviceDown); }
    public void setMaxFailsUntilDeviceDown(int v) { setInt(maxFailsUntilDeviceDown, v, null); }

    /**
     * getInetAddr treats this placeholder default as not set, so a fresh console resolves to no
     * address until a real host name or IP is entered.
     */
    public static final Property ipAddress = newProperty(16, "###.###.###.###", null);
    public String getIpAddress() { return getString(ipAddress); }
    public void setIpAddress(String v) { setString(ipAddress, v, null); }

    /**
     * Defaults to 10001, and the facet allows 0 to 99999. Changing it while the comm is started
     * makes changed restart the comm.
     */
    public static final Property port = newProperty(16, 10001, BFacets.makeInt(null, 0, 99999));
    public int getPort() { return getInt(port); }
    public void setPort(int v) { setInt(port, v, null); }

    public static final Property shareTcpipConnection = newProperty(0, false, null);
    public boolean getShareTcpipConnection() { return getBoolean(shareTcpipConnection); }
    public void setShareTcpipConnection(boolean v) { setBoolean(shareTcpipConnection, v, null); }

    public static final Property statusTcpipConnection = newProperty(1, BTlsSocketStateEnum.Closed, null);
    public BTlsSocketStateEnum getStatusTcpipConnection() { return (BTlsSocketStateEnum) get(statusTcpipConnection); }
    public void setStatusTcpipConnection(BTlsSocketStateEnum v) { set(statusTcpipConnection, v, null); }

    //region Type
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTlsTcpIpConsole.class);
    //endregion Type

    //region Lifecycle
    @Override
    public void serviceStarted() throws Exception {
        // The base service starts first, and the subscriber is then attached to the parent
        // component so that its events reach processNameSubscriberEvent.
        super.serviceStarted();
        subscriber = new NameSubscriber(this);
        subscriber.subscribe((BComponent) getParent());
    }

    @Override
    public void serviceStopped() throws Exception {
        // Expects serviceStarted to have run, because subscriber is used here without a null
        // check; clearing it makes getNameSubscriber return null after stopping.
        subscriber.unsubscribeAll();
        subscriber = null;
        super.serviceStopped();
    }
    //endregion Lifecycle

    //region Methods
    @Override
    public Type getDeviceType() { return BTlsDevice.TYPE; }

    @Override
    public Type getDeviceFolderType() { return BTlsDeviceFolder.TYPE; }
    //endregion Methods

    //region Constructors
    public BTlsTcpIpConsole() {
        // Sets flag value 4 on the inherited upload and download actions, and sets the response
        // timeout to 5000 ms, which is five seconds.
        setFlags(BLoadableNetwork.upload, 4);
        setFlags(BLoadableNetwork.download, 4);
        setResponseTimeout(BRelTime.make(5000L));
    }
    //endregion Constructors

    //region Comm
    protected Comm makeComm() {
        // Each call builds a new comm bound to this console, with a new receiver and transmitter.
        return new TlsTcpIpComm(this, new TlsTcpIpCommReceiver(), new TlsTcpIpCommTransmitter());
    }
    //endregion Comm

    //region Comm Methods
    @Override
    public void startComm() throws Exception {
        super.startComm();
        // The network is initialized only when it is enabled, not in fatal fault and not down;
        // otherwise startComm ends after the base start without touching either flag.
        if (!isDisabled() && !isFatalFault() && !isDown()) {
            if (!initializeNetwork()) {
                getLog().warning("Unable to initialize network " + getName() + "!!");
            }
        }
    }

    @Override
    public void stopComm() throws Exception {
        super.stopComm();
        // Clearing networkInitialized makes the next startComm run initializeNetwork again instead
        // of returning early.
        commActive = false;
        networkInitialized = false;
    }

    protected boolean initializeNetwork() {
        // Once initialized, later calls return true without checking the comm again.
        if (networkInitialized) {
            return true;
        }

        // commActive is set before the check and set back to false if the comm has not started, so
        // a failed attempt leaves both flags false.
        commActive = true;
        if (!getComm().isCommStarted()) {
            // The message is logged at warning level, but only when trace is on for this log.
            if (getLog().isTraceOn()) {
                getLog().warning("Unable to start Tcp/Ip Comm for " + this);
            }
            commActive = false;
            return false;
        }

        networkInitialized = true;
        return true;
    }

    /**
     * Scans getDevices in order and returns the first match. Address 0 selects a
     * BTls350ConsoleDevice, and any address also matches a 350 or 250 fuel tank whose tank number
     * equals it. For address 3 with tanks numbered 1 and 3, the tank numbered 3 is returned; with
     * no match the result is null. For address 0, a console device listed ahead of a tank numbered
     * 0 is returned first.
     */
    protected BTlsDevice findDeviceInNetwork(int address) {
        BDevice[] devices = getDevices();
        for (int i = 0; i < devices.length; i++) {
            if (devices[i] instanceof BTlsDevice) {
                if (devices[i] instanceof BTls350ConsoleDevice && address == 0) {
                    return (BTls350ConsoleDevice) devices[i];
                }
                if (devices[i] instanceof BTls350FuelTankDevice) {
                    if (((BTls350FuelTankDevice) devices[i]).getTankNumber() == address) {
                        return (BTls350FuelTankDevice) devices[i];
                    }
                }
                else if ((devices[i] instanceof BTls250FuelTankDevice)) {
                    if (((BTls250FuelTankDevice) devices[i]).getTankNumber() == address) {
                        return (BTls250FuelTankDevice) devices[i];
                    }
                }
            }
        }
        return null;
    }

    public boolean isCommActive() {
        // Becomes false as soon as the network is disabled, down or in fatal fault, even if
        // stopComm has not yet cleared commActive.
        return commActive && !isDisabled() && !isDown() && !isFatalFault();
    }
    //endregion Comm Methods

    //region TCPIP Helper Methods
    public InetAddress getInetAddr() {
        InetAddress newINet;
        try {
            String url = getIpAddress().trim();
            if (url.equalsIgnoreCase("###.###.###.###") || url.length() == 0) {
                newINet = null;
            }
            else {
                newINet = InetAddress.getByName(url);
            }
        } catch (Exception e) {
            newINet = null;
        }
        return newINet;
    }
    //endregion TCPIP Helper Methods

    //region Callbacks
    @Override
    public void changed(Property prop, Context context) {
        super.changed(prop, context);

        try {
            // Only address or port edits are handled, and only while the comm is already started.
            if (prop.equals(ipAddress) || prop.equals(port)) {
                if ((getComm() != null) && getComm().isCommStarted()) {
                    getComm().stop();
                    // The resolution result here only decides whether to log an error; the comm is
                    // restarted even when the address cannot be resolved.
                    InetAddress ipaddr = getInetAddr();
                    if (ipaddr == null && getLog() != null) {
                        getLog().error("\nCould not resolve IP address [" + getIpAddress() + "].");
                    }
                    getComm().start();
                }
            }
		}
		catch (Exception ex) {
            // Exceptions from stopping or restarting the comm are logged rather than thrown out of
            // changed.
            if (getLog() != null) {
                getLog().error("Caught exception in BTlsTcpIpConsole.changed()", ex);
            }
        }
    }
    //endregion Callbacks

    //region NameSubscriber
    protected void processNameSubscriberEvent(BComponentEvent event) {}

    /**
     * Returns null before serviceStarted and after serviceStopped.
     */
    protected Subscriber getNameSubscriber() { return subscriber; }

    /**
     * Passes every component event it receives to the owning console's processNameSubscriberEvent,
     * which does nothing unless a subclass overrides it.
     */
    private class NameSubscriber extends Subscriber {
        public NameSubscriber(BTlsTcpIpConsole net) { this.net = net; }

        public void event(BComponentEvent event) {
        	net.processNameSubscriberEvent(event);
        }

        private BTlsTcpIpConsole net;
    }

    protected Subscriber subscriber;
    //endregion NameSubscriber

    //region Members
    protected boolean commActive = false;
    /**
     * Only a successful initializeNetwork sets networkInitialized, and stopComm clears it.
     * commActive above goes through the same cycle, but a failed attempt sets it true for a
     * moment.
     */
    protected boolean networkInitialized = false;
    //endregion Members

    //region Spy
    @Override
    public void spy(SpyWriter out) throws Exception {
        super.spy(out);
        out.startProps();
        out.trTitle("TlsNetwork", 2);
        // The counters are boxed as Long for the spy table.
        out.prop("Total CRC Errors", new Long(totalCrcErrors));
        out.prop("Total LRC Errors", new Long(totalLrcErrors));
        out.endProps();
    }

    /**
     * The counters only increase; nothing in this class resets them.
     */
    public final void incrementCrcErrors() {
        totalCrcErrors++;
    }

    public final void incrementLrcErrors() {
        totalLrcErrors++;
    }

    /**
     * These are plain fields rather than component properties, so each new instance starts them at
     * zero.
     */
    private long totalCrcErrors = 0, totalLrcErrors = 0;
    //endregion Spy
}
