package com.tridium.util;

import java.util.Arrays;

/**
 * A dotted version number such as "4.14.0.162", compared part by part as numbers, so "4.10"
 * comes after "4.9". Missing trailing parts count as zero.
 */
public final class Version implements Comparable<Version>
{
  public static final Version ZERO = new Version("0");

  /**
   * @throws IllegalArgumentException if the text is empty or a part is not a number
   */
  public Version(String text)
  {
    // Splits on literal dots. An empty text gives one empty part, which fails parsing.
    String[] parts = text.trim().split("\\.");
    versions = new int[parts.length];
    try
    {
      for (int i = 0; i < parts.length; ++i)
        versions[i] = Integer.parseInt(parts[i]);
    }
    catch (NumberFormatException e)
    {
      throw new IllegalArgumentException("Invalid version: \"" + text + '"', e);
    }
  }

  private Version(int[] versions)
  {
    this.versions = versions;
  }

  /** The numeric parts. */
  public int[] getVersions()
  {
    // A copy, so callers cannot change this version.
    return versions.clone();
  }

  /** This version cut down to its first {@code count} parts (unchanged if it has fewer). */
  public Version strip(int count)
  {
    // Returns this same object when nothing is cut; a negative count throws.
    return count >= versions.length ? this : new Version(Arrays.copyOf(versions, count));
  }

  /** This version with exactly {@code length} parts: cut down, or padded with zeros. */
  public Version withExactLength(int length)
  {
    return new Version(Arrays.copyOf(versions, length));
  }

  @Override
  public int compareTo(Version other)
  {
    // The shorter version counts as padded with zeros, so "4.1" equals "4.1.0". Example: "4.9"
    // against "4.10" compares 9 with 10.
    for (int i = 0; i < Math.max(versions.length, other.versions.length); ++i)
    {
      int c = Integer.compare(part(i), other.part(i));
      if (c != 0) return c;
    }
    return 0;
  }

  private int part(int i)
  {
    return i < versions.length ? versions[i] : 0;
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof Version && compareTo((Version) o) == 0;
  }

  @Override
  public int hashCode()
  {
    int length = versions.length;
    while (length > 1 && versions[length - 1] == 0) --length;
    return Arrays.hashCode(Arrays.copyOf(versions, length));
  }

  @Override
  public String toString()
  {
    StringBuilder s = new StringBuilder();
    // Prints the parts as held, so the zeros padded by withExactLength are shown.
    for (int v : versions) s.append(s.length() == 0 ? "" : ".").append(v);
    return s.toString();
  }

  private final int[] versions;
}
