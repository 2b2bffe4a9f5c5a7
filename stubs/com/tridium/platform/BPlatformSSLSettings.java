// Stand-in for the framework's platform SSL settings (com.tridium.platform): the daemon's TLS port,
// the alias of the key store's certificate it presents, and its protocol.
package com.tridium.platform;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPlatformSSLSettings extends BStruct
{
  public static final Property port = newProperty(0, 5011, null);
  public static final Property keyAlias = newProperty(0, "tridium", null);
  public static final Property protocol = newProperty(0, "TLSv1.2", null);
  public String getKeyAlias() { return getString(keyAlias); }
  public void setKeyAlias(String v) { setString(keyAlias, v, null); }

  public static final Type TYPE = Sys.loadType(BPlatformSSLSettings.class);
  public Type getType() { return TYPE; }
}
