package com.tridium.util;

import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Utilities to work with {@link java.nio.file.attribute.PosixFilePermission} objects.
 */
public final class PosixUtils
{

  private PosixUtils()
  {
    /* No instances for you! */
  }

  /**
   * Convert a numeric permission to its symbolic representation.
   *
   * @see #convertToPosixFilePermissions(int)
   */
  public static String convertToString(int mode)
  {
    Set<PosixFilePermission> permissions = convertToPosixFilePermissions(mode);
    return PosixFilePermissions.toString(permissions);
  }

  /**
   * Builds a {@link Set<PosixFilePermission>}s from a mode octal bitmap in mode (e.g. 0755)
   *
   * @param mode Filesystem mode bitmap group, supported modes are the lower 9 bits of an octal.
   * @return The representation of the specified mode.
   */
  public static Set<PosixFilePermission> convertToPosixFilePermissions(int mode)
  {
    // Only the nine rwx bits are accepted; setuid, setgid, sticky or higher bits throw, e.g. 04755
    // fails.
    if ((mode & ~VALID_MODE_MASK) != 0) // Contains information besides POSIX permission set
      throw new IllegalArgumentException("Invalid mode: contains non-permission bits");
    Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);

    // Each key has one bit, so the equality test amounts to checking that bit; e.g. 0640 gives
    // rw-r-----.
    for (Map.Entry<Integer, PosixFilePermission> bit : permMap.entrySet())
    {
      // If the mode and presence of a value bitmask match, add it
      if ((mode & bit.getKey()) == bit.getKey())
        permissions.add(bit.getValue());
    }

    return permissions;
  }

  private static final HashMap<Integer, PosixFilePermission> permMap = new HashMap<>(9);
  private static final int VALID_MODE_MASK = 0777;

  static
  {
    // Keys are octal literals: the digit position selects owner, group or others, and 4, 2, 1
    // select read, write, execute.
    permMap.put(0100, PosixFilePermission.OWNER_EXECUTE);
    permMap.put(0200, PosixFilePermission.OWNER_WRITE);
    permMap.put(0400, PosixFilePermission.OWNER_READ);
    permMap.put(010, PosixFilePermission.GROUP_EXECUTE);
    permMap.put(020, PosixFilePermission.GROUP_WRITE);
    permMap.put(040, PosixFilePermission.GROUP_READ);
    permMap.put(01, PosixFilePermission.OTHERS_EXECUTE);
    permMap.put(02, PosixFilePermission.OTHERS_WRITE);
    permMap.put(04, PosixFilePermission.OTHERS_READ);
  }

}
