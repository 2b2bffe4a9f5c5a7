// Stand-in for the framework's JSON writer into a string (com.tridium.json).
package com.tridium.json;

import java.io.StringWriter;

public class JSONStringer extends JSONWriter
{
  public JSONStringer() { super(new StringWriter()); }

  /** The text written so far, once the outermost object or array is closed; else null. */
  @Override
  public String toString() { return mode == 'd' ? writer.toString() : null; }
}
