/*
 * Describes one part of a module as two Gradle lazy properties, a name and a runtime profile,
 * created by the injected ObjectFactory and marked as task inputs so that changing either one
 * affects up-to-date checks. The deprecated setters write to those same properties. toElement
 * reads both into a modulePart XML element, so both must be set first, since get() on an unset
 * property throws.
 */
package com.tridium.gradle.plugins.module.util;

import com.tridium.gradle.plugins.templates.ModuleRuntimeProfile;
import com.tridium.gradle.plugins.util.XSerializable;

import javax.baja.xml.XElem;
import javax.inject.Inject;

import org.gradle.api.model.ObjectFactory;
import org.gradle.api.provider.Property;
import org.gradle.api.tasks.Input;
import org.jetbrains.annotations.NotNull;

/**
 * A ModulePart represents a "part" of the module, identified by its name and runtime profile.
 */
public abstract class ModulePart implements XSerializable
{
  @Inject
  public ModulePart(ObjectFactory objectFactory)
  {
    this.modulePartName = objectFactory.property(String.class);
    this.runtimeProfile = objectFactory.property(RuntimeProfile.class);
  }

  public enum RuntimeProfile
  {
    rt,
    ux,
    wb,
    se,
    doc;

    public static RuntimeProfile fromModuleRuntimeProfile(ModuleRuntimeProfile rtp)
    {
      // Matches by constant name, so this enum and ModuleRuntimeProfile must share names; an
      // unmatched name throws IllegalArgumentException.
      return valueOf(rtp.name());
    }

    public ModuleRuntimeProfile toModuleRuntimeProfile()
    {
      return ModuleRuntimeProfile.valueOf(name());
    }
  }

  @Input
  public Property<String> getModulePartName()
  {
    return modulePartName;
  }

  @Input
  public Property<RuntimeProfile> getRuntimeProfile()
  {
    return runtimeProfile;
  }

  @Deprecated
  public void setRuntimeProfile(RuntimeProfile runtimeProfile)
  {
    getRuntimeProfile().set(runtimeProfile);
  }

  @Deprecated
  public void setRuntimeProfile(String runtimeProfile)
  {
    // The string must equal a constant name exactly and is case-sensitive: "wb" works, while "WB"
    // throws IllegalArgumentException.
    getRuntimeProfile().set(RuntimeProfile.valueOf(runtimeProfile));
  }

  @Deprecated
  public void setName(String name)
  {
    getModulePartName().set(name);
  }

  @NotNull @Override public XElem toElement()
  {
    XElem elem = new XElem("modulePart");
    elem.setAttr("name", getModulePartName().get());
    // Writes the constant's name, for example "ux".
    elem.setAttr("runtimeProfile", getRuntimeProfile().get().toString());
    return elem;
  }

  private final Property<String> modulePartName;
  private final Property<RuntimeProfile> runtimeProfile;
}
