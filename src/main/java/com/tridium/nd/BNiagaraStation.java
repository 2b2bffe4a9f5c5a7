package com.tridium.nd;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.sys.NiagaraStation;
import com.tridium.nd.point.BNiagaraPointDeviceExt;
import com.tridium.niagaraDriver.BNiagaraNetwork;

import javax.baja.driver.BDevice;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A remote station of the niagara network: its fox session (to its address and fox port, as its
 * user), its station name and the version it answered with, and its proxy points.
 */
public class BNiagaraStation extends BDevice implements NiagaraStation
{
  public static final Property stationName = newProperty(0, "", null);
  public static final Property address = newProperty(0, "", null);
  /**
   * A new station uses fox port 1911 until configured otherwise.
   */
  public static final Property foxPort = newProperty(0, 1911, null);
  public static final Property username = newProperty(0, "", null);
  /**
   * Read-only here: only getSession writes it, from the remote hello.
   */
  public static final Property version = newProperty(Flags.READONLY, "", null);
  public static final Property points = newProperty(0, new BNiagaraPointDeviceExt(), null);

  public String getStationName() { return getString(stationName); }
  public String getAddress() { return getString(address); }
  public int getFoxPort() { return getInt(foxPort); }
  public String getUsername() { return getString(username); }
  /** The remote station's version, as it said in its hello. */
  public String getVersion() { return getString(version); }
  public BNiagaraPointDeviceExt getPoints() { return (BNiagaraPointDeviceExt)get(points); }

  public Type getNetworkType() { return BNiagaraNetwork.TYPE; }

  /** The fox session to the remote station, opened on first use; its hello gives the version. */
  public synchronized BFoxSession getSession()
  {
    // The session is made again when the configured port, address or user no longer match the open
    // one, so an edit takes effect at the next use.
    if (session == null || session.getPort() != getFoxPort() || !getAddress().equals(session.getHost())
        || !getUsername().equals(session.getUsername()))
      session = new BFoxSession(getAddress(), getFoxPort(), getUsername());
    // The version is read again on every call. If the station cannot be reached, the last version
    // is kept and the session is still returned.
    try { setString(version, session.getConnection().session().getRemoteHello().getString("version", ""), null); }
    catch (Exception e) { /* the station is not reached; requests will say so */ }
    return session;
  }

  /** A ping says hello to the remote station: its name and version, or the failure. */
  public void doPing()
  {
    // Any exception fails the ping with its message; String.valueOf turns a null message into the
    // text "null".
    try
    {
      String name = getSession().getConnection().session().getRemoteHello().getString("station.name", "");
      // A station answering under another name fails the ping, with both names in the message.
      if (!name.equals(getStationName())) throw new Exception("Station " + name + " answered for " + getStationName());
      pingOk();
    }
    catch (Exception e) { pingFail(String.valueOf(e.getMessage())); }
  }

  /**
   * Only read and written inside the synchronized getSession.
   */
  private BFoxSession session;
  public static final Type TYPE = Sys.loadType(BNiagaraStation.class);
  public Type getType() { return TYPE; }
}
