/*
 * Network that reaches M-Bus devices through a TCP/IP gateway, using a socket comm built by
 * makeComm with this object as the address holder. Starting the comm is gated: commsStartAllowed
 * turns true only in descendantsStarted, and before that startCommunicationSystem returns without
 * starting anything. startCommsLock serialises startComm, stopComm and the restart in changed().
 * startingUpForIp is non-null while a start is in progress, so doPing and changed skip a second
 * start. doPing restarts the comm while the network is down; otherwise it can ICMP-ping the
 * gateway and clear that ping's fault.
 */
package com.tridium.mbus;

import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.util.BasicException;
import com.tridium.mbus.comm.MbusCommReceiver;
import com.tridium.mbus.comm.MbusCommTransmitter;
import com.tridium.mbus.comm.MbusSocketComm;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.net.BInternetAddress;
import javax.baja.nre.util.Array;
import javax.baja.status.BStatus;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BMbusTcpIpNetwork
    extends BAbstractMbusNetwork
    implements MbusSocketComm.ISocketAddressHolder
{
  /**
   * Slot for ipAddress property
   */
  public static final Property ipAddress = newProperty(0,
                                                       new BInternetAddress("192.168.1.10:6021"),
                                                       null);

  /**
   * Get the ipAddress property.
   * The IP address of the TCP/IP - M-Bus gateway device.  The default IP port is 6021.
   */
  public BInternetAddress getIpAddress() {
    return (BInternetAddress) get(ipAddress);
  }

  /**
   * Set the ipAddress property.
   */
  public void setIpAddress(BInternetAddress v) {
    set(ipAddress, v, null);
  }

  /**
   * Slot for pingPreConnect property
   */
  public static final Property pingPreConnect = newProperty(8, true, null);

  /**
   * Get the pingPreConnect property.
   * Set to true to continue to ensure that the TCP/IP gateway can be pinged before
   * attempting to connect.
   */
  public boolean getPingPreConnect() {
    return getBoolean(pingPreConnect);
  }

  /**
   * Set the pingPreConnect property.
   */
  public void setPingPreConnect(boolean v) {
    setBoolean(pingPreConnect, v, null);
  }

  //region Type
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BMbusTcpIpNetwork.class);

  @Override
  public Type[] getServiceTypes()
  {
    Array<Type> serviceTypes = new Array<Type>(Type.class);
    // This type goes first, followed by the inherited service types. trim returns an array sized
    // to the contents, and the cast works because the Array was created with Type.class.
    serviceTypes.add(getType());
    serviceTypes.addAll(super.getServiceTypes());
    return (Type[]) serviceTypes.trim();
  }
  //endregion

  public BMbusTcpIpNetwork()
  {
    // Sets flags on the inherited serial slots. checkSerialConfig also returns null, so no serial
    // settings are checked for this network.
    setFlags(serialPortConfig, 4);
    setFlags(searchBaudRate, 4);
  }

  @Override
  public void started()
      throws Exception
  {
    // Inherited start-up runs before station-monitor saving begins and before the flags on the
    // ping, upload and download actions are adjusted.
    super.started();
    startStationMonitorSaving();
    setFlags(ping, 8);
    setFlags(upload, 4);
    setFlags(download, 4);
  }

  @Override
  public void stopped()
      throws Exception
  {
    super.stopped();
    stopStationMonitorSaving();
  }

  @Override
  public void changed(Property p, Context cx)
  {
    if (isRunning())
    {
      // On an IP change the current socket comm is stopped first, so the restart below opens a
      // connection to the new address. A stop failure is only logged, and the restart still runs.
      if (ipAddress == p)
      {
        if (getLog().isTraceOn())
        {
          getLog().trace(getName() + " *** Comm's restart in progress due to IP change ***");
        }

        try
        {
          stopComm();
        }
        catch (Exception e)
        {
          getLog().error("Error attempting to change the IP address on this device", e);
        }
      }

      // While running, a status or IP change ends in this block and returns, so super.changed
      // never sees these two properties.
      if ((status == p) || (ipAddress == p))
      {
        synchronized (startCommsLock)
        {
          // A disabled network keeps its comm stopped and clears any pending start marker.
          if (isDisabled())
          {
            try
            {
              stopComm();
              startingUpForIp = null;
            }
            catch (Exception e)
            {
              if (getLog().isTraceOn())
              {
                e.printStackTrace();
              }
            }

            return;
          }

          if (startingUpForIp == null)
          {
            // A new start is attempted only when no start is in progress and the network is not in
            // fatal fault, not active and not already started.
            if (isFatalFault() || isCommActive() || getComm().isCommStarted())
            {
              return;
            }

            startingUpForIp = getIpAddress().encodeToString();
            try
            {
              startCommunicationSystem();
              startingUpForIp = null;
            }
            catch (Exception e)
            {
              if (getLog().isTraceOn())
              {
                getLog().error("Error start comms system", e);
              }

              // The failure message becomes the fault cause, and the DOWN bit is added to the
              // current status without clearing its other bits.
              setFaultCause(e.getMessage());
              setStatus(BStatus.make(getStatus(), BStatus.DOWN, true));
              startingUpForIp = null;
            }
            finally
            {
              startingUpForIp = null;
            }

            return;
          }
        }

        return;
      }
    }

    // Other properties, and every change made while not running, get the inherited handling.
    super.changed(p, cx);
  }

  @Override
  public void descendantsStarted()
      throws Exception
  {
    // The gate opens before the thread starts, so the thread's startComm can get past the
    // commsStartAllowed check. The start runs on its own thread so this method returns without
    // waiting on the socket, and a failure there is only traced.
    commsStartAllowed = true;
    if (getLog().isTraceOn())
    {
      getLog().trace(getName() + " *** Comm's start allowed ***");
    }

    //start comms on a separate thread
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          startComm();
        }
        catch (Throwable e)
        {
          if (getLog().isTraceOn())
          {
            getLog().trace(
                getName() + " *** Comm's start fail at decendants started *** " + e.getMessage());
          }
        }
      }
    }).start();
  }

  public void startComm()
      throws Exception
  {
    synchronized (startCommsLock)
    {
      // Returns without error when disabled, in fatal fault or without a comm. A start failure
      // marks the network DOWN and is rethrown to the caller.
      if (isDisabled() || isFatalFault() || getComm() == null)
      {
        return;
      }

      try
      {
        startCommunicationSystem();
      }
      catch (Exception e)
      {
        setFaultCause(e.getMessage());
        setStatus(BStatus.make(getStatus(), BStatus.DOWN, true));
        throw e;

      }
    }
  }

  public void stopComm()
      throws Exception
  {
    synchronized (startCommsLock)
    {
      Comm comm = getComm();
      if (comm != null)
      {
        // Only an MbusSocketComm is stopped; a comm of any other type is left as it is.
        if (comm instanceof MbusSocketComm)
        {
          MbusSocketComm mbusComm = (MbusSocketComm) comm;
          mbusComm.stop();
        }
      }
    }
  }

  @Override
  public void doPing()
  {
    //don't ping during station boot
    if (!Sys.isStationStarted())
    {
      return;
    }

    // Skips the whole ping while a start is recorded as in progress, including the pingOk at the
    // end.
    if (startingUpForIp != null)
    {
      return;
    }

    if (isDown())
    {
      // While down, the comm is stopped and restarted. Any exception goes to pingFail and returns
      // before pingOk. startCommunicationSystem returns quietly when the comm is null or a start
      // is not yet allowed, so this path can still reach pingOk.
      startingUpForIp = getIpAddress().encodeToString();
      try
      {
        stopComm();
        startCommunicationSystem();
        setFaultCause("");
        startingUpForIp = null;
      }
      catch (BasicException e)
      {
        pingFail(e.getMessage());
        startingUpForIp = null;
        return;
      }
      catch (Exception e)
      {
        pingFail(e.getMessage());
        startingUpForIp = null;
        return;
      }
    }
    else
    {
      // The cast relies on makeComm having built an MbusSocketComm.
      MbusSocketComm socketComm = (MbusSocketComm) getComm();

      if (socketComm.attemptDeviceIcmpPingAllowed())
      {
        if (getPingPreConnect())
        {
          // With pingPreConnect set, a failed ICMP ping records a fault and fails the ping before
          // pingOk is reached.
          if (!socketComm.icmpPing())
          {
            setFaultCause("Could not ping TCP/IP gateway");
            pingFail("Could not ping TCP/IP gateway");
            return;
          }
        }

        // The fault cause is cleared only when it starts with this ping's own message, so faults
        // from other causes stay set.
        if (((BMbusTcpIpNetwork) getNetwork()).getFaultCause().startsWith("Could not ping TCP/IP gateway"))
        {
          getNetwork().setFaultCause("");
        }
      }
    }

    try
    {
      // Points MbusToolkit's logger at this network's logger when the names differ. Any error here
      // is swallowed so the ping result is unaffected.
      if (MbusToolkit.getLogger().getName() != getNetwork().getLogger().getName())
      {
        MbusToolkit.setLogger(getNetwork().getLogger());
      }
    }
    catch (Throwable t)
    {
      //sneak errors
    }

    pingOk();
  }

  private void startCommunicationSystem()
      throws Exception
  {
    // Three quiet exits come before start(): no comm, start not yet allowed, or already started.
    // Only exceptions from start() reach the callers.
    if (getComm() == null)
    {
      if (getLog().isTraceOn())
      {
        getLog().trace(
            getName() + " *** Comm's request ignored - currently null comm's link layer ***");
      }

      return;
    }

    if (!commsStartAllowed)
    {
      if (getLog().isTraceOn())
      {
        getLog().trace(getName() + " *** Comm's start delayed until full network boot ***");
      }

      return;
    }

    if (getComm().isCommStarted())
    {
      return;
    }

    if (getLog().isTraceOn())
    {
      getLog().trace(getName() + " *** Starting Communication Handler - Socket Comm ***");
    }

    getComm().start();

    if (getLog().isTraceOn())
    {
      getLog().trace(getName() + " *** Started Communication Handler - Socket Comm ***");
    }
  }

  @Override
  protected String checkSerialConfig()
  {
    return null;
  }

  @Override
  protected final String getLicenseConnectTypeName()
  {
    return "tcpip";
  }

  @Override
  protected Comm makeComm()
  {
    MbusCommReceiver receiver = new MbusCommReceiver();
    // The receiver is given the collision bytes from the inherited network configuration before
    // the comm is built around it.
    receiver.setCollisionHexBytes(super.getCollisionCsvBytes());
    // This network is passed both as the owner and as the socket address holder, whose
    // getInternetAddress returns the ipAddress property.
    return new MbusSocketComm(this, receiver, new MbusCommTransmitter(), this);
  }

  @Override
  public BInternetAddress getInternetAddress()
  {
    return getIpAddress();
  }

  /**
   * Shared by startComm, stopComm and the restart in changed(), so a start and a stop do not run
   * at the same time.
   */
  private Object startCommsLock = new Object();
  /**
   * Set once in descendantsStarted and never reset in the code shown. Volatile so the start thread
   * and ping callers see the update.
   */
  private volatile boolean commsStartAllowed = false;
  /**
   * Holds the encoded IP address string while a start is in progress, and is null otherwise.
   */
  private volatile String startingUpForIp = null;
}
