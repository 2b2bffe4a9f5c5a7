// Stand-in for the framework's streaming JSON writer (com.tridium.json.quick).
package com.tridium.json.quick;

import java.io.Writer;

import com.tridium.json.JSONWriter;

public final class QuickJSONWriter
{
  private QuickJSONWriter() {}
  public static JSONWriter make(Writer out) { return new JSONWriter(out); }
}
