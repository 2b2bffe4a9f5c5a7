// Stand-in for the framework's dotted version number (javax.baja.util).
package javax.baja.util;

public final class Version implements Comparable<Version>
{
  public Version(String s)
  {
    String[] parts = s.trim().isEmpty() ? new String[0] : s.trim().split("\\.");
    v = new int[parts.length];
    for (int i = 0; i < parts.length; i++) v[i] = Integer.parseInt(parts[i]);
  }

  /** The version of nothing: no parts. */
  public static final Version NULL = new Version("");
  public static final Version ZERO = new Version("0");
  public boolean isNull() { return toString().isEmpty(); }

  public int compareTo(Version o)
  {
    for (int i = 0; i < Math.max(v.length, o.v.length); i++)
    {
      int a = i < v.length ? v[i] : 0, b = i < o.v.length ? o.v[i] : 0;
      if (a != b) return Integer.compare(a, b);
    }
    return 0;
  }

  /** The first parts of the version, "4.0" of 4.0.0 for 2. */
  public String toString(int parts)
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < Math.min(parts, v.length); i++) s.append(i == 0 ? "" : ".").append(v[i]);
    return s.toString();
  }

  public String toString()
  {
    StringBuilder s = new StringBuilder();
    for (int i : v) s.append(s.length() == 0 ? "" : ".").append(i);
    return s.toString();
  }

  private final int[] v;
}
