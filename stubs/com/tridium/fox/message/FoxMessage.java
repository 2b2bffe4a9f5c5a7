// Stand-in for the framework's fox message: named string fields (com.tridium.fox.message).
package com.tridium.fox.message;

import java.util.LinkedHashMap;
import java.util.Map;

public class FoxMessage
{
  public FoxMessage add(String name, String value) { fields.put(name, value); return this; }
  public String getString(String name) { return fields.get(name); }
  public String toString() { return fields.toString(); }
  private final Map<String, String> fields = new LinkedHashMap<>();
}
