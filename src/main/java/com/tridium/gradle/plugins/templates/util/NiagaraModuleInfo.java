package com.tridium.gradle.plugins.templates.util;

import com.tridium.gradle.plugins.templates.ModuleRuntimeProfile;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.baja.xml.XElem;

/**
 * The contents of a niagara-module.xml: one module, its preferred symbol, the runtime profiles it
 * has a part for, and the part (project) names that differ from "module-profile".
 * <pre>
 * &lt;niagaraModule moduleName="demo" preferredSymbol="dmo" runtimeProfiles="rt,wb"&gt;
 *   &lt;modulePart runtimeProfile="wb" name="demoWorkbench"/&gt;
 * &lt;/niagaraModule&gt;
 * </pre>
 */
public class NiagaraModuleInfo
{
  public String getModuleName() { return moduleName; }

  public void setModuleName(String moduleName) { this.moduleName = moduleName; }

  public String getPreferredSymbol() { return preferredSymbol; }

  public void setPreferredSymbol(String preferredSymbol) { this.preferredSymbol = preferredSymbol; }

  /**
   * Returns a copy, so callers cannot change the profiles. Copying an EnumSet works even when the
   * set is empty.
   */
  public Set<ModuleRuntimeProfile> getRuntimeProfiles() { return EnumSet.copyOf(runtimeProfiles); }

  public void addRuntimeProfiles(ModuleRuntimeProfile... profiles)
  {
    // The set drops duplicates and keeps enum order, not call order.
    for (ModuleRuntimeProfile p : profiles)
      runtimeProfiles.add(p);
  }

  public void addModulePartNameOverride(ModuleRuntimeProfile profile, String name)
  {
    // A later override for the same profile replaces the earlier one. An override for a profile
    // that was never added is still written by toElement, but it yields no part name.
    partNameOverrides.put(profile, name);
  }

  /** Part name of each runtime profile of the module, in profile order. */
  public Map<ModuleRuntimeProfile, String> getModulePartNamesByRuntimeProfile()
  {
    Map<ModuleRuntimeProfile, String> names = new EnumMap<>(ModuleRuntimeProfile.class);
    for (ModuleRuntimeProfile p : runtimeProfiles)
      names.put(p, partNameOverrides.getOrDefault(p, moduleName + '-' + p.name()));
    return names;
  }

  public List<String> getModulePartNames()
  {
    // Names come in enum declaration order of their profiles.
    return new ArrayList<>(getModulePartNamesByRuntimeProfile().values());
  }

  public XElem toElement()
  {
    XElem elem = new XElem("niagaraModule");
    elem.setAttr("moduleName", moduleName);
    // The attribute is omitted when there is no symbol, and fromElement reads a missing attribute
    // back as null.
    if (preferredSymbol != null)
      elem.setAttr("preferredSymbol", preferredSymbol);
    StringBuilder profiles = new StringBuilder();
    // Comma-joined in enum order, e.g. "rt,wb". The result is an empty string when no profile was
    // added.
    for (ModuleRuntimeProfile p : runtimeProfiles)
      profiles.append(profiles.length() == 0 ? "" : ",").append(p.name());
    elem.setAttr("runtimeProfiles", profiles.toString());
    partNameOverrides.forEach((p, name) ->
      elem.addContent(new XElem("modulePart").setAttr("runtimeProfile", p.name()).setAttr("name", name)));
    return elem;
  }

  public static NiagaraModuleInfo fromElement(XElem elem)
  {
    NiagaraModuleInfo info = new NiagaraModuleInfo();
    info.moduleName = elem.get("moduleName");
    info.preferredSymbol = elem.get("preferredSymbol", null);
    // Blank entries are skipped, so an empty or missing attribute gives no profiles. An unknown
    // profile name throws IllegalArgumentException from valueOf.
    for (String p : elem.get("runtimeProfiles", "").split(","))
      if (!p.trim().isEmpty())
        info.runtimeProfiles.add(ModuleRuntimeProfile.valueOf(p.trim()));
    for (XElem part : elem.elems("modulePart"))
      info.addModulePartNameOverride(ModuleRuntimeProfile.valueOf(part.get("runtimeProfile")), part.get("name"));
    return info;
  }

  private String moduleName;
  private String preferredSymbol;
  private final EnumSet<ModuleRuntimeProfile> runtimeProfiles = EnumSet.noneOf(ModuleRuntimeProfile.class);
  private final Map<ModuleRuntimeProfile, String> partNameOverrides = new EnumMap<>(ModuleRuntimeProfile.class);
}
