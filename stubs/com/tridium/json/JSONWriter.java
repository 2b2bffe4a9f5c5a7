// Stand-in for the framework's streaming JSON writer (com.tridium.json): hands the work on to org.json.
package com.tridium.json;

public class JSONWriter extends org.json.JSONWriter
{
  public JSONWriter(Appendable w) { super(w); }
}
