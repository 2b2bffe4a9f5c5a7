package com.tridium.provisioningNiagara;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.nd.BNiagaraStation;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.message.XmlResponseMessage;

import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.driver.BDevice;
import javax.baja.platform.RemoteStation;

/**
 * The connections a provisioning job step makes to a remote station's host: the platform daemon
 * session and, while engaged, the fox session to the station. Closing it disengages the station.
 */
public class ProvisioningConnectionUtil
  implements AutoCloseable
{
    /**
     * The device must be a BNiagaraStation, or the cast throws.
     */
    public ProvisioningConnectionUtil(BDevice device, BDeviceStepDetails details)
    {
        this.station = (BNiagaraStation)device;
        this.details = details;
    }

    /** The session with the platform daemon of the station's host, opened on first use. */
    public BDaemonSession getDaemonSession()
    {
        // The session is made once and reused until close drops it.
        if (daemon == null)
        {
            daemon = new BDaemonSession(station.getSession());
        }
        return daemon;
    }

    /** Whether the daemon reports the device's station as running on its host. */
    public boolean hasRunningStation()
      throws Exception
    {
        for (String line : getDaemonSession().request("stations"))
        {
            // Each daemon line is tab-separated, with the station name first and its state second.
            String[] f = line.split("\t");
            if (f[0].equals(station.getStationName()))
            {
                // The first line naming the station decides, and only "started" counts as running.
                return f[1].equals("started");
            }
        }
        return false;
    }

    /** The fox session to the station, engaged: the station answers its hello. */
    public BFoxSession getEngagedFoxSession()
    {
        // Each call takes the station's current session and replaces the one held.
        foxSession = station.getSession();
        foxSession.getConnection().session();
        details.message("Engaged fox session to " + station.getStationName());
        return foxSession;
    }

    public void disengageFoxSession()
      throws Exception
    {
        // This does nothing when never engaged or already disengaged, so calling close twice is
        // harmless.
        if (foxSession != null)
        {
            foxSession.getConnection().close();
            foxSession = null;
            details.message("Disengaged fox session to " + station.getStationName());
        }
    }

    /** The station of that name installed on the host's platform. */
    public RemoteStation getRemoteStation(String stationName)
    {
        // Each call makes a new RemoteStation over the shared daemon session.
        return new RemoteStation(getDaemonSession(), stationName);
    }

    public BRemoteDaemonPlatform getRemoteDaemonPlatform()
    {
        return new BRemoteDaemonPlatform(getDaemonSession());
    }

    public void sendDaemonMessage(XmlResponseMessage message)
      throws Exception
    {
        getDaemonSession().sendMessage(message);
    }

    @Override
    public void close()
      throws Exception
    {
        disengageFoxSession();
        // The reference is only dropped, not closed, so the next getDaemonSession makes a new
        // session.
        daemon = null;
    }

    private final BNiagaraStation station;
    private final BDeviceStepDetails details;
    private BDaemonSession daemon;
    private BFoxSession foxSession;
}
