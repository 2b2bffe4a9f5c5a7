package com.tridium.gradle.plugins.templates;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates a driver module whose network class reflects the chosen protocols and features.
 */
public class NDriverModuleGenerator extends NiagaraModuleGenerator
{
  protected NDriverModuleGenerator(VelocityGenerator gen, String moduleName, String moduleRoot)
  {
    super(gen, moduleName, moduleRoot);
  }

  public static NDriverModuleGenerator make(VelocityGenerator gen, String moduleName, String moduleRoot)
  {
    return new NDriverModuleGenerator(gen, moduleName, moduleRoot);
  }

  /** The protocols the driver talks and whether it handles unsolicited messages. */
  public static class CommInfo
  {
    public boolean http;
    public boolean tcp;
    public boolean udp;
    public boolean serial;
    public boolean processUnsolicited;
  }

  /**
   * Each flag goes straight into the shared template context, so it must be set before generate()
   * and stays there for any later template merge.
   */
  public void usePointDeviceExtension(boolean use) { gen.put("usePointDeviceExtension", use); }
  public void usePointDiscovery(boolean use) { gen.put("usePointDiscovery", use); }
  public void useDeviceDiscovery(boolean use) { gen.put("useDeviceDiscovery", use); }
  public void useCustomPointManager(boolean use) { gen.put("useCustomPointManager", use); }
  public void useCustomDeviceManager(boolean use) { gen.put("useCustomDeviceManager", use); }

  @Override
  protected void putProperties()
  {
    // Protocols are always listed in this fixed order: http, tcp, udp, serial. The list is empty
    // when none is chosen.
    List<String> protocols = new ArrayList<>();
    if (commInfo.http) protocols.add("http");
    if (commInfo.tcp) protocols.add("tcp");
    if (commInfo.udp) protocols.add("udp");
    if (commInfo.serial) protocols.add("serial");
    gen.put("protocols", protocols);
    gen.put("processUnsolicited", commInfo.processUnsolicited);
  }

  @Override
  protected String sourceTemplate()
  {
    return "Network.java.vm";
  }

  @Override
  protected String sourceSuffix()
  {
    return "Network";
  }

  /**
   * Callers set these flags before generate(), which reads them through putProperties().
   */
  public final CommInfo commInfo = new CommInfo();
}
