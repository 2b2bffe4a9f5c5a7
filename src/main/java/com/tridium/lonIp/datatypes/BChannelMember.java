package com.tridium.lonIp.datatypes;

import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A member of an IP-852 channel: its name, unicast address and port, NAT address and what the
 * configuration server reports of it.
 */
public class BChannelMember extends BComponent
{
  public static final Property cnName = newProperty(0, "");
  public String getCnName() { return getString(cnName); }
  public void setCnName(String v) { setString(cnName, v); }

  /**
   * The unicast address is held as text, "" until set.
   */
  public static final Property ipUcAddress = newProperty(0, "");
  public String getIpUcAddress() { return getString(ipUcAddress); }

  public static final Property ipUcPort = newProperty(0, 1628);
  public static final Property natIpAddress = newProperty(0, "");
  /**
   * These read-only properties hold what the configuration server reports, not user settings.
   */
  public static final Property routerType = newProperty(Flags.READONLY, "");
  public static final Property cnFlags = newProperty(Flags.READONLY, 0);
  public static final Property nodeType = newProperty(Flags.READONLY, "");
  public static final Property iState = newProperty(Flags.READONLY, "");
  public static final Property faultCause = newProperty(Flags.READONLY, "");
  public static final Property subnetNode = newProperty(Flags.READONLY, "");
  public static final Property neuronId = newProperty(Flags.READONLY, "");
  public static final Property domainId = newProperty(Flags.READONLY, "");

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BChannelMember.class);
}
