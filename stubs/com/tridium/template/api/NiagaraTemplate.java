// Stand-in for the framework's application template of a station (com.tridium.template.api): a
// station made from a template carries its name in the dynamic property "templateName" and the
// template's configuration in its other dynamic simple properties (passwords among them are the
// sensitive data).
package com.tridium.template.api;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.security.BPassword;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStation;
import javax.baja.sys.Property;

public class NiagaraTemplate implements AutoCloseable
{
  /** The station's template, or null when it was made from none. */
  public static NiagaraTemplate open(BStation station)
  {
    if (!(station.get("templateName") instanceof BSimple)) return null;
    NiagaraTemplate t = new NiagaraTemplate(station.get("templateName").toString());
    for (Property p : station.getDynamicPropertiesArray())
      if (!p.getName().equals("templateName") && station.get(p) instanceof BSimple) t.config.put(p.getName(), (BSimple)station.get(p));
    return t;
  }

  private NiagaraTemplate(String name) { this.name = name; }

  public String getName() { return name; }
  /** The configuration entries, in the station's slot order. */
  public Map<String, BSimple> getConfig() { return config; }
  public boolean hasSensitiveDataConfig() { return config.values().stream().anyMatch(v -> v instanceof BPassword); }
  public void close() {}

  private final String name;
  private final Map<String, BSimple> config = new LinkedHashMap<>();
}
