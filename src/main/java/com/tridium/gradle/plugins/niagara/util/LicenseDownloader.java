/*
 * Downloads a host's licenses from the portal API and saves each one as a file named after its
 * vendor or brand prefix. fetchLicenses returns the prefixes it wrote, and fetchCertificates takes
 * that list to fetch and save one certificate per prefix, so the two are called in that order.
 */
package com.tridium.gradle.plugins.niagara.util;

import com.tridium.portal.api.PortalApi;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.baja.nre.util.TextUtil;
import javax.baja.xml.XElem;

public final class LicenseDownloader
{
  private LicenseDownloader() {}

  public static List<String> fetchLicenses(File licenseDir, String hostId) throws Exception
  {
    List<String> vendors = new LinkedList<>();

    XElem[] licenses = getLicensesForHost(hostId);
    // When there are no licenses the method returns an empty list without creating the directory.
    if (licenses == null || licenses.length <= 0)
    {
      return vendors;
    }

    if (!licenseDir.exists() && !licenseDir.mkdirs())
    {
      throw new RuntimeException("Cannot create license directory " + licenseDir.getAbsolutePath());
    }

    // Fetch the licenses and save them to disk...
    for (XElem license : licenses)
    {
      String vendor = getFilePrefix(license);
      // Two licenses with the same prefix write the same file, so the later one wins and the
      // prefix appears twice in the returned list.
      File f = new File(licenseDir, vendor + ".license");
      license.write(f);
      vendors.add(vendor);
    }

    return vendors;
  }

  public static void fetchCertificates(File certificateDir, List<String> vendors) throws Exception
  {
    if (!certificateDir.exists() && !certificateDir.mkdirs())
    {
      throw new RuntimeException("Cannot create certificate directory " + certificateDir.getAbsolutePath());
    }

    for (String vendor : vendors)
    {
      // The lookup uses the lower-cased prefix, while the file name keeps the capitalized form.
      XElem certificate = PortalApi.getCertificate(vendor.toLowerCase());
      if (certificate != null)
      {
        File f = new File(certificateDir, vendor + ".certificate");
        // Existing certificate files are kept as they are, unlike license files, which are always
        // rewritten.
        if (!f.exists())
        {
          certificate.write(f);
        }
      }
    }
  }

  /**
   * Returns the license elements of the first portal response for the host, or null if there is no response.
   */
  private static XElem[] getLicensesForHost(String hostId) throws Exception
  {
    XElem[] response = PortalApi.getLicenses(hostId, null, "4.0");
    if (response == null || response.length == 0)
    {
      return null;
    }

    // Reads the license elements of the first response element only.
    XElem[] allStorage = response[0].elems("license");
    return allStorage;
  }

  private static String getFilePrefix(XElem license)
  {
    for (XElem feature : license.elems("feature"))
    {
      // A brand feature that has a brandId takes precedence over the license's vendor attribute.
      if ("brand".equals(feature.get("name", null)))
      {
        String result = feature.get("brandId", null);
        if (result != null)
        {
          return TextUtil.capitalize(result);
        }
      }
    }

    return TextUtil.capitalize(license.get("vendor"));
  }
}
