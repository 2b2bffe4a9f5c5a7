package com.tridium.gradle.plugins.manifest;

import com.tridium.gradle.plugins.module.util.NiagaraModuleDependency;
import com.tridium.gradle.plugins.util.XSerializable;
import javax.baja.xml.XElem;

/**
 * Writes a manifest dependency as a dependency element (name, vendor, vendorVersion).
 */
public class ManifestDependencySerializer implements XSerializable
{
  public ManifestDependencySerializer(ManifestDependency dependency)
  {
    this.dependency = dependency;
  }

  @Override
  public XElem toElement()
  {
    // get() fails on any unset property. The arguments go in the order vendor, name, version.
    return new NiagaraModuleDependency(
      dependency.getVendor().get(), dependency.getName().get(), dependency.getVersion().get()).toElement();
  }

  private final ManifestDependency dependency;
}
