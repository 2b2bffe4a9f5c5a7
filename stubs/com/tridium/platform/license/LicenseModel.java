// Stand-in for the framework's model of one host's licences among several the portal found: the
// host's "license" elements (com.tridium.platform.license).
package com.tridium.platform.license;

import java.util.ArrayList;
import java.util.List;

import javax.baja.xml.XElem;

public class LicenseModel
{
  private LicenseModel(XElem host) { this.host = host; }

  public static List<LicenseModel> make(XElem[] hosts)
  {
    List<LicenseModel> out = new ArrayList<>();
    for (XElem h : hosts) out.add(new LicenseModel(h));
    return out;
  }

  public XElem[] getLicenseElements() { return host.elems("license"); }
  public String toString() { return host.get("hostId", ""); }

  private final XElem host;
}
