// Stand-in for the framework's description of a licence file on a platform: its vendor licence
// (vendor, version, features, host id) (com.tridium.platform.license). No licence exists here:
// a platform lists none (com.tridium.install.BDaemonPlatform), so none is ever made.
package com.tridium.platform.license;

import javax.baja.util.Version;

public final class LicenseInfo
{
  private LicenseInfo(VendorLicense vendorLicense) { this.vendorLicense = vendorLicense; }

  public final VendorLicense vendorLicense;

  public interface VendorLicense
  {
    String getVendor();
    Version getVersion();
    /** The feature of that name, or null. */
    Object getFeature(String name);
    String getHostId();
  }
}
