package com.tridium.nd.point;

import com.tridium.fox.sys.BFoxChannel;
import com.tridium.nv.BSlotInfo;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * The "point" channel of a fox connection to a remote station: it asks the station for the slot
 * infos of its components, for browsing and for proxy points.
 */
public class BPointChannel extends BFoxChannel
{
  /**
   * The slot info of the object at the ord on the named station, then one for each of its slots.
   */
  public BSlotInfo[] discoverSlots(String stationName, BOrd ord) throws Exception
  {
    // One "slots" request for the ord. The reply's lines become slot infos in their order.
    return infos(request("slots", ord.toString()));
  }

  /**
   * The slot info of each ord's own slot, in the order asked; an ord the station does not hold
   * fails the batch.
   */
  public BSlotInfo[] discoverPartialSlots(String stationName, BOrd[] ords) throws Exception
  {
    String[] args = new String[ords.length];
    for (int i = 0; i < ords.length; i++) args[i] = ords[i].toString();
    // The args keep the ords' order, so the reply's infos line up with the ords asked.
    return infos(request("partial", args));
  }

  /** Each reply line: name, display name, ord, component, frozen, type, flags, facets, icon. */
  private static BSlotInfo[] infos(List<String> lines) throws Exception
  {
    List<BSlotInfo> out = new ArrayList<>();
    for (String line : lines)
    {
      // The -1 limit keeps trailing empty fields, so empty facets or icon still give nine fields.
      // A line with fewer fields fails with an index exception.
      String[] f = line.split("\t", -1);
      // Fields are unescaped only after splitting, so an escaped tab inside a field does not split
      // it.
      for (int i = 0; i < f.length; i++) f[i] = com.tridium.fox.sys.BFoxClientConnection.unescape(f[i]);
      out.add(new BSlotInfo(f[0], BFormat.make(f[1]), BOrd.make(f[2]), Boolean.parseBoolean(f[3]), Boolean.parseBoolean(f[4]),
        f[5], Integer.parseInt(f[6]), (BFacets)BFacets.NULL.decodeFromString(f[7]), BIcon.make(f[8])));
    }
    return out.toArray(new BSlotInfo[0]);
  }

  public static final Type TYPE = Sys.loadType(BPointChannel.class);
  public Type getType() { return TYPE; }
}
