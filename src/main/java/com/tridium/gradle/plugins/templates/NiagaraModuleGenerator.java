package com.tridium.gradle.plugins.templates;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Generates the subprojects of a new module, one per runtime profile, each with a build file and
 * a module-include.xml; the first part also gets the module's source file.
 */
public class NiagaraModuleGenerator
{
  protected NiagaraModuleGenerator(VelocityGenerator gen, String moduleName, String moduleRoot)
  {
    this.gen = gen;
    this.moduleName = moduleName;
    this.moduleRoot = moduleRoot;
    // Only the first letter is upper-cased, e.g. "myDriver" gives "MyDriver". An empty moduleName
    // throws StringIndexOutOfBoundsException here.
    classPrefix = Character.toUpperCase(moduleName.charAt(0)) + moduleName.substring(1);
  }

  public static NiagaraModuleGenerator make(VelocityGenerator gen, String moduleName, String moduleRoot)
  {
    return new NiagaraModuleGenerator(gen, moduleName, moduleRoot);
  }

  public void generate()
    throws IOException
  {
    // The vendor must already be in the generator's context. The default package is then
    // "com.<vendor>.<moduleName>".
    if (basePackage == null) basePackage = "com." + gen.get("vendor") + '.' + moduleName;
    gen.put("moduleName", moduleName);
    gen.put("description", description != null ? description : moduleName);
    gen.put("preferredSymbol", preferredSymbol != null ? preferredSymbol : moduleName);
    gen.put("basePackage", basePackage);
    gen.put("classPrefix", classPrefix);
    // Runs after the common values are put, so a subclass can read or replace them.
    putProperties();

    // An empty moduleRoot puts the module directly under the output directory.
    String moduleDir = moduleRoot.isEmpty() ? moduleName : moduleRoot + '/' + moduleName;
    String sourceClass = "B" + classPrefix + sourceSuffix();
    // The order of runtimeProfiles matters, because the first profile gets the source class. An
    // empty list generates nothing.
    for (int i = 0; i < runtimeProfiles.size(); i++)
    {
      // For example, root "drivers", module "myDriver" and profile rt give
      // "drivers/myDriver/myDriver-rt".
      String partDir = moduleDir + '/' + moduleName + '-' + runtimeProfiles.get(i);
      gen.put("runtimeProfile", runtimeProfiles.get(i).name());
      // Only the first part holds the module's source file and registers its type.
      gen.put("sourceClass", i == 0 ? sourceClass : null);
      // Existing files are kept, so a rerun only adds the files missing so far.
      gen.generate("build.gradle.kts.vm", partDir + "/build.gradle.kts");
      gen.generate("module-include.xml.vm", partDir + "/module-include.xml");
      if (i == 0)
        gen.generate(sourceTemplate(), partDir + "/src/main/java/" + basePackage.replace('.', '/') + '/' + sourceClass + ".java");
    }
  }

  /** Puts the values a subclass's template reads. */
  protected void putProperties()
  {
  }

  protected String sourceTemplate()
  {
    return "Component.java.vm";
  }

  protected String sourceSuffix()
  {
    return "Component";
  }

  protected final VelocityGenerator gen;
  protected final String moduleName;
  protected final String moduleRoot;

  public String description;
  public String preferredSymbol;
  public String basePackage;
  public String classPrefix;
  public List<ModuleRuntimeProfile> runtimeProfiles = Collections.singletonList(ModuleRuntimeProfile.rt);
}
