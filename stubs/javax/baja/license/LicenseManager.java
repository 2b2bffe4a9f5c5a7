// Stand-in for the framework's licence manager. There is no licence and no key here: every
// feature is refused (getFeature answers null, checkFeature throws).
package javax.baja.license;

public class LicenseManager
{
  public static final LicenseManager INSTANCE = new LicenseManager();
  protected LicenseManager() {}

  public Feature getFeature(String vendor, String feature) { return null; }

  public Feature checkFeature(String vendor, String feature) throws FeatureNotLicensedException
  {
    throw new FeatureNotLicensedException(vendor + ":" + feature + " is not licensed");
  }
}
