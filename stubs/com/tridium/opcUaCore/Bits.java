// Stand-in helper of the framework's OPC UA core module: bit sets to and from their tags.
package com.tridium.opcUaCore;

final class Bits
{
  static String encode(int bits, String[] tags)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < tags.length; i++) if ((bits & (1 << i)) != 0) sb.append(sb.length() == 0 ? "" : ",").append(tags[i]);
    return sb.toString();
  }

  static int decode(String s, String[] tags)
  {
    int bits = 0;
    for (String t : s.split(","))
      for (int i = 0; i < tags.length; i++) if (tags[i].equals(t.trim())) bits |= 1 << i;
    return bits;
  }

  private Bits() {}
}
