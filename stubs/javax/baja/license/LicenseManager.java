// Stand-in for the framework's licence manager. There is no licence and no key here: every
// feature is refused (getFeature answers a feature whose check throws, checkFeature throws).
package javax.baja.license;

public class LicenseManager
{
  public static final LicenseManager INSTANCE = new LicenseManager();
  protected LicenseManager() {}

  public Feature getFeature(String vendor, String feature)
  {
    return new Feature()
    {
      public String getVendorName() { return vendor; }
      public String getFeatureName() { return feature; }
      public String get(String attribute) { return null; }
      public String get(String attribute, String def) { return def; }
      public boolean getb(String attribute, boolean def) { return def; }
      public int geti(String attribute, int def) { return def; }
      public boolean isExpired() { return true; }
      public void check() throws FeatureNotLicensedException { checkFeature(vendor, feature); }
    };
  }

  public Feature checkFeature(String vendor, String feature) throws FeatureNotLicensedException
  {
    throw new FeatureNotLicensedException(vendor + ":" + feature + " is not licensed");
  }
}
