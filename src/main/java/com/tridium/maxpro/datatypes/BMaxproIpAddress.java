/*
 * Holds a Maxpro device's host and HTTP port and converts them into the forms the driver uses: a
 * BIpAddress for HTTP, and an InetAddress resolved on demand as the generic address. Both
 * properties carry manager-edit facets.
 */
package com.tridium.maxpro.datatypes;

import com.tridium.ndriver.datatypes.BAddress;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.util.SfUtil;

import java.net.InetAddress;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
    @NiagaraProperty(name = "ipAddress", type = "String", defaultValue = "",
        facets = { @Facet("SfUtil.incl(SfUtil.MGR_EDIT,sf)") }),
    @NiagaraProperty(name = "httpPort", type = "int", defaultValue = "443",
        facets = { @Facet("SfUtil.incl(SfUtil.MGR_EDIT,sf)") })
})
public class BMaxproIpAddress extends BAddress
{
  // Integer range facet from 0 to 65536, attached to both properties below.
  private static BFacets sf = BFacets.makeInt(null, 0, 65536);
  public String getIpAddress() { return getString(ipAddress); }

  public void setIpAddress(String v) { setString(ipAddress, v, null); }

  public static final Property ipAddress = newProperty(0, "", SfUtil.incl("ed", sf));

  public int getHttpPort() { return getInt(httpPort); }

  public void setHttpPort(int v) { setInt(httpPort, v, null); }

  // Defaults to 443, the standard HTTPS port, in line with the TLS default of the HTTP comm
  // config.
  public static final Property httpPort = newProperty(0, 443, SfUtil.incl("ed", sf));

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMaxproIpAddress.class);

  ////////////////////////////////////////////////////////////////
  // Converting methods
  ////////////////////////////////////////////////////////////////

  public BIpAddress httpAddress() { return new BIpAddress(getIpAddress(), getHttpPort()); }

  public InetAddress getInetAddress()
  {
    // InetAddress.getByName parses a literal address or looks up a host name; any failure returns
    // null instead of throwing, so callers of this method and of getAddress must handle null.
    try { return InetAddress.getByName(getIpAddress()); }
    catch(Exception e) { return null; }
  }

  // Resolves afresh on each call, so a host name lookup can block.
  @Override
  public Object getAddress() { return getInetAddress(); }
}
