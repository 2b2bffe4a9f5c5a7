package com.tridium.help.bajadoc;

/**
 * A Java type named in a bajadoc file: its qualified name and array dimension.
 */
public final class JavaType
{
  public JavaType(String qualifiedName, int dimension)
  {
    this.qualifiedName = qualifiedName;
    this.dimension = dimension;
  }

  /** "java.lang.String[][]" gives java.lang.String of dimension 2. */
  public static JavaType parse(String s)
  {
    // Null or empty input gives null, the same as no type.
    if (s == null || s.isEmpty()) return null;
    int dim = 0;
    // Each trailing "[]" adds one dimension, e.g. "int[][]" gives int with dimension 2.
    while (s.endsWith("[]")) { s = s.substring(0, s.length() - 2); dim++; }
    return new JavaType(s.trim(), dim);
  }

  public String qualifiedName() { return qualifiedName; }
  /**
   * Gives the part after the last dot, or the whole name when there is no dot, because lastIndexOf
   * then returns -1.
   */
  public String name() { return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1); }
  public int dimension() { return dimension; }
  /**
   * For example, dimension 2 gives "[][]", and dimension 0 gives "".
   */
  public String dimensionString() { return "[]".repeat(dimension); }

  @Override
  public String toString() { return name() + dimensionString(); }

  private final String qualifiedName;
  private final int dimension;
}
