package com.tridium.opcUaClient;

import java.util.regex.Pattern;

import javax.baja.driver.BDevice;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An OPC UA server the client connects to: its endpoint URL, security mode, certificate and how
 * the user authenticates.
 */
public class BOpcUaDevice extends BDevice
{
  /** An endpoint given as an IPv4 address with an optional port, e.g. 192.168.1.10:4840. */
  public static final Pattern OPCUA_IPV4_PATTERN = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(:\\d{1,5})?");

  /**
   * The endpoint URL, security mode and certificate are plain strings: empty, or "None" for the
   * mode, until configured.
   */
  public static final Property serverEndpointUrl = newProperty(0, "");
  public static final Property securityMode = newProperty(0, "None");
  public static final Property certificate = newProperty(0, "");
  /**
   * A new device authenticates with user name and password.
   */
  public static final Property userAuthenticationMode = newProperty(0, BOpcUserAuthenticationMode.DEFAULT, null);

  public String getServerEndpointUrl() { return getString(serverEndpointUrl); }

  /**
   * Devices of this type belong only under the OPC UA network.
   */
  public Type getNetworkType() { return BOpcUaNetwork.TYPE; }
  public void doPing() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOpcUaDevice.class);
}
