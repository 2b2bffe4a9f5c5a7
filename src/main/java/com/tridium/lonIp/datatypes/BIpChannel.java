package com.tridium.lonIp.datatypes;

import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An IP-852 channel: its member table and the last status response read for a member (the
 * member's name first, then label and value texts, separated by ';').
 */
public class BIpChannel extends BComponent
{
  /**
   * The member table is a child component of the channel.
   */
  public static final Property memberTable = newProperty(0, new BMemberTable(), null);
  public BMemberTable getMemberTable() { return (BMemberTable)get(memberTable); }

  /**
   * Transient, so the status response is not persisted. Each set replaces the previous response.
   */
  public static final Property statusResponse = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getStatusResponse() { return getString(statusResponse); }
  public void setStatusResponse(String v) { setString(statusResponse, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIpChannel.class);
}
