package com.tridium.portal.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A licence request: the host id, the owner's name, company, e-mail and purchase order, the
 * framework version, and the brand's further fields by key.
 */
public class XLicense
{
  /**
   * The fixed fields start empty, never null, so toSubmitString prints an empty value for an unset
   * field.
   */
  public String hostId = "";
  public String name = "";
  public String company = "";
  public String email = "";
  public String po = "";
  public String version = "";

  /** A brand field's value, or null. */
  public String get(String key) { return fields.get(key); }
  /**
   * Adding an existing key replaces its value but keeps its first position, following
   * LinkedHashMap order.
   */
  public void add(String key, String value) { fields.put(key, value); }

  /** The request as text to send by hand: one "key: value" line a field. */
  public String toSubmitString()
  {
    StringBuilder s = new StringBuilder();
    s.append("hostId: ").append(hostId).append('\n').append("name: ").append(name).append('\n')
     .append("company: ").append(company).append('\n').append("email: ").append(email).append('\n')
     .append("po: ").append(po).append('\n').append("version: ").append(version).append('\n');
    // Brand fields follow the six fixed lines, in the order they were first added.
    for (Map.Entry<String, String> e : fields.entrySet()) s.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
    return s.toString();
  }

  private final Map<String, String> fields = new LinkedHashMap<>();
}
