package com.tridium.gradle.plugins.templates;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

/**
 * Merges the Velocity templates shipped beside this class into files under an output directory.
 * Values put into the generator are seen by every template merged afterwards.
 */
public class VelocityGenerator
{
  public VelocityGenerator(File outputDir)
  {
    this.outputDir = outputDir;
    // Templates are loaded from the classpath, so they must be packaged under TEMPLATE_ROOT.
    engine.setProperty(RuntimeConstants.RESOURCE_LOADERS, "classpath");
    engine.setProperty("resource.loader.classpath.class", ClasspathResourceLoader.class.getName());
    engine.init();
  }

  public void put(String key, Object value)
  {
    context.put(key, value);
  }

  public Object get(String key)
  {
    return context.get(key);
  }

  /**
   * Merges the named template into the file at the given path relative to the output directory.
   * A file that already exists is left as it is.
   *
   * @return true if the file was written
   */
  public boolean generate(String template, String path)
    throws IOException
  {
    File file = new File(outputDir, path);
    // A file that already exists is never overwritten, so edits made to generated files survive a
    // rerun.
    if (file.exists()) return false;
    // If the parent folder cannot be made, opening the writer below fails with an IOException.
    file.getParentFile().mkdirs();
    try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))
    {
      // Templates are read and files written as UTF-8, whatever the platform charset is.
      engine.getTemplate(TEMPLATE_ROOT + template, "UTF-8").merge(context, out);
    }
    return true;
  }

  /**
   * This is a classpath resource path, so it uses slashes and ends with a separator before the
   * template name.
   */
  private static final String TEMPLATE_ROOT = "com/tridium/gradle/plugins/templates/";

  private final File outputDir;
  private final VelocityEngine engine = new VelocityEngine();
  private final VelocityContext context = new VelocityContext();
}
