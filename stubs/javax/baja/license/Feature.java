// Stand-in for the framework's licensed feature (javax.baja.license). None is ever granted here.
package javax.baja.license;

public interface Feature
{
  String getVendorName();
  String getFeatureName();
  String get(String attribute);
  String get(String attribute, String def);
  boolean getb(String attribute, boolean def);
  int geti(String attribute, int def);
  boolean isExpired();
  void check() throws FeatureNotLicensedException;
  /** The names of the feature's attributes. */
  default String[] list() { return new String[0]; }
}
