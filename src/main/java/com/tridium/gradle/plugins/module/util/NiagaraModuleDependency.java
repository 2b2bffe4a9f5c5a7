/*
 * Holds an unchanging dependency on another module, given by vendor, name and vendor version, and
 * writes it as a dependency XML element with those three attributes. Equality and hashing compare
 * all three strings exactly. Ordering sorts by vendor, then by name, and compares versions with
 * Version only when both of those tie. All three fields must be non-null, because equals, hashCode
 * and compareTo dereference them.
 */
package com.tridium.gradle.plugins.module.util;

import com.tridium.gradle.plugins.util.XSerializable;
import com.tridium.util.Version;

import javax.baja.xml.XElem;

public class NiagaraModuleDependency implements Comparable<NiagaraModuleDependency>, XSerializable
{
  public NiagaraModuleDependency(String vendor, String name, String vendorVersion)
  {
    this.name = name;
    this.vendor = vendor;
    this.vendorVersion = vendorVersion;
  }

  @Override
  public XElem toElement()
  {
    XElem elem = new XElem("dependency");
    elem.addAttr("name", name);
    elem.addAttr("vendor", vendor);
    elem.addAttr("vendorVersion", vendorVersion);
    return elem;
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (o == null || getClass() != o.getClass())
    {
      return false;
    }
    NiagaraModuleDependency that = (NiagaraModuleDependency)o;
    if (!name.equals(that.name))
    {
      return false;
    }
    if (!vendor.equals(that.vendor))
    {
      return false;
    }
    return vendorVersion.equals(that.vendorVersion);
  }

  @Override
  public int hashCode()
  {
    // Combines the same three fields that equals compares, so equal dependencies always produce
    // the same hash.
    int result = name.hashCode();
    result = 31 * result + vendor.hashCode();
    result = 31 * result + vendorVersion.hashCode();
    return result;
  }

  @Override
  public String toString()
  {
    return "NiagaraModuleDependency{" +
      "name='" + name + '\'' +
      ", vendor='" + vendor + '\'' +
      ", vendorVersion='" + vendorVersion + '\'' +
      '}';
  }

  @Override public int compareTo(NiagaraModuleDependency o)
  {
    // For example, ("acme","b","1.0") against ("acme","a","9.0"): the vendors tie, "b" is greater
    // than "a" so the result is positive, and neither version is parsed.
    int vendorCompare = vendor.compareTo(o.vendor);
    if (vendorCompare == 0)
    {
      int moduleCompare = name.compareTo(o.name);
      if (moduleCompare == 0)
      {
        // Parsing happens only on a full vendor and name tie, so a version string that fails to
        // parse surfaces only here.
        Version ourVersion = new Version(vendorVersion);
        Version otherVersion = new Version(o.vendorVersion);
        return ourVersion.compareTo(otherVersion);
      }
      else
      {
        return moduleCompare;
      }
    }
    else
    {
      return vendorCompare;
    }
  }

  public String getName()
  {
    return name;
  }

  public String getVendor()
  {
    return vendor;
  }

  public String getVendorVersion()
  {
    return vendorVersion;
  }

  private final String name;
  private final String vendor;
  private final String vendorVersion;
}
