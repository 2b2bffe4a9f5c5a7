package com.tridium.portal.util;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.baja.sys.Sys;
import javax.baja.xml.XElem;

/**
 * Writes licences and certificates fetched from the portal into this machine's licence folders
 * (security/licenses and security/certificates of the user home), one file a vendor.
 */
public final class LicenseDownload
{
  private LicenseDownload() {}

  /** The vendors the licences are of, each once. */
  public static String[] licenseToVendors(XElem[] licenses)
  {
    // The set keeps first-seen order and drops repeated vendors.
    Set<String> vendors = new LinkedHashSet<>();
    for (XElem l : licenses) vendors.add(l.get("vendor"));
    return vendors.toArray(new String[0]);
  }

  public static void copyLicenses(XElem[] licenses) throws IOException { copy(licenses, "licenses", ".license"); }
  public static void copyCertificates(XElem[] certificates) throws IOException { copy(certificates, "certificates", ".certificate"); }

  private static void copy(XElem[] elems, String folder, String ext) throws IOException
  {
    File dir = new File(Sys.getNiagaraUserHome(), "security" + File.separator + folder);
    // This fails only when the folder is missing and cannot be made.
    if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot make " + dir);
    // The file name is the vendor plus the extension, so two elements of one vendor share a single
    // file.
    for (XElem e : elems) e.write(new File(dir, e.get("vendor") + ext));
  }
}
