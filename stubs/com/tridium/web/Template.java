// Stand-in for the framework's web page templates: a template's text read from its module ord,
// filled by Apache Velocity with the values given ($name) (com.tridium.web).
package com.tridium.web;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.baja.naming.BOrd;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public final class Template
{
  /** The text of the template at the ord module://m/path (the class-path resource m/path). */
  public static String process(BOrd ord) throws IOException
  {
    String s = ord.toString();
    String path = s.substring(s.indexOf("module://") + 9);
    try (InputStream in = Template.class.getClassLoader().getResourceAsStream(path))
    {
      if (in == null) throw new IOException("No template " + ord);
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  public static String process(Map<String, ?> data, String template)
  {
    StringWriter out = new StringWriter();
    ENGINE.evaluate(new VelocityContext(new java.util.HashMap<>(data)), out, "template", template);
    return out.toString();
  }

  private static final VelocityEngine ENGINE = new VelocityEngine();
  private Template() {}
}
