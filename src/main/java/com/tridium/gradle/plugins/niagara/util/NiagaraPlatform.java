package com.tridium.gradle.plugins.niagara.util;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.tools.ant.taskdefs.condition.Os;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.Internal;

/**
 * Types of platforms we are trying to natively compile for.
 */
public class NiagaraPlatform
{
  private static final String WINDOWS = "Windows";
  private static final String LINUX = "Linux";
  private static final String QNX = "QNX";

  private static final String X86 = "x86";
  private static final String X86_64 = "x86_64";
  private static final String PPC = "ppc";
  private static final String ARMLE_V7 = "armle-v7";

  private static final String COLON = ":";
  private static final String SEMICOLON = ";";
  private static final String FORWARD_SLASH = "/";
  private static final String BACKSLASH = "\\";

  public static final NiagaraPlatform WINDOWS_X86 = new NiagaraPlatform(WINDOWS, X86, "win-x86", "x86-win32-jre", SEMICOLON, BACKSLASH);
  public static final NiagaraPlatform WINDOWS_X86_64 = new NiagaraPlatform(WINDOWS, X86_64, "win-x64", "x64-win-jre", SEMICOLON, BACKSLASH);
  public static final NiagaraPlatform LINUX_X86 = new NiagaraPlatform(LINUX, X86, "linux-x86", "x86-linux-jre", COLON, FORWARD_SLASH);
  public static final NiagaraPlatform LINUX_X86_64 = new NiagaraPlatform(LINUX, X86_64, "linux-x64", "x64-linux-jre", COLON, FORWARD_SLASH);

  public static final NiagaraPlatform QNX_PPC = new NiagaraPlatform(QNX, PPC, "qnx-ppc", "ppc-qnx-generic", COLON, FORWARD_SLASH);
  public static final NiagaraPlatform QNX_ARMLE_V7 = new NiagaraPlatform(QNX, ARMLE_V7, "qnx-arm", "armle-v7-qnx-generic", COLON, FORWARD_SLASH);
  /**
   * Shares OS and architecture with QNX_ARMLE_V7; only the JRE and platform names tell them apart.
   */
  public static final NiagaraPlatform QNX7_ARMLE_V7 = new NiagaraPlatform(QNX, ARMLE_V7, "qnx7-arm", "armle-v7-qnx7-generic", COLON, FORWARD_SLASH);

  /**
   * UNKNOWN has empty separators, so devkit properties built for it get empty "/" and ":" values.
   */
  public static final NiagaraPlatform UNKNOWN = new NiagaraPlatform("unknown", "unknown", "unknown", "unknown", "", "");

  private static NiagaraPlatform current = null;

  private NiagaraPlatform(String os, String arch, String jreDistName, String platformName, String pathSeparator, String fileSeparator) {
    this.os = os;
    this.arch = arch;
    this.jreDistName = jreDistName;
    this.platformName = platformName;
    this.pathSeparator = pathSeparator;
    this.fileSeparator = fileSeparator;
  }

  /**
   * Determines the platform of the running JVM once from the OS family and architecture, then reuses it.
   */
  public static NiagaraPlatform getCurrent()
  {
    // The check and assignment are not synchronized; racing threads all compute the same constant,
    // so the result does not vary.
    if (current == null)
    {
      // Any architecture string containing "64" counts as 64-bit, for example "amd64" or
      // "aarch64".
      boolean is64Bit = System.getProperty("os.arch").contains("64");

      if (Os.isFamily("windows"))
      {
          current = is64Bit ? WINDOWS_X86_64 : WINDOWS_X86;
      }
      else if (Os.isFamily("unix"))
      {
        // Every non-Windows Unix family, macOS included, maps to a Linux platform; QNX constants
        // are never chosen here.
        current = is64Bit ? LINUX_X86_64 : LINUX_X86;
      }
      else
      {
          current = UNKNOWN;
      }
    }
    return current;
  }

  /**
   *  The OS
   */
  @Input
  public String getOs()
  {
    return os;
  }

  /**
   *  The architecture
   */
  @Input
  public String getArch()
  {
    return arch;
  }

  /**
   * The distribution name of the provided devtools / JRE for this platform
   */
  @Input
  public String getJreDistName()
  {
    return jreDistName;
  }

  /**
   * The platform name of the provided devtools / JRE for this platform
   */
  @Input
  public String getPlatformName()
  {
    return platformName;
  }

  /**
   * The character used to delimit a PATH
   */
  @Input
  public String getPathSeparator()
  {
    return pathSeparator;
  }

  /**
   * The character used to delimit a file path
   */
  @Input
  public String getFileSeparator()
  {
    return fileSeparator;
  }

  /**
   * Returns true if this is a Windows platform
   */
  @Internal
  public boolean isWindows()
  {
    // Compared by identity; since the constructor is private, only the constants above can exist.
    return this == WINDOWS_X86 || this == WINDOWS_X86_64;
  }

  /**
   * Returns true if this is a Linux platform
   */
  @Internal
  public boolean isLinux()
  {
    return this == LINUX_X86 || this == LINUX_X86_64;
  }

  /**
   * Returns true if this is a QNX platform
   */
  @Internal
  public boolean isQnx()
  {
    return this == QNX_ARMLE_V7 || this == QNX_PPC || this == QNX7_ARMLE_V7;
  }

  /**
   * Selects between three different alternatives depending on the platform. Never returns null; for the UNKNOWN
   * platform or a null selection an exception is thrown instead.
   *
   * @param description Description of the task - used for the exception if the selection for this platform is null.
   * @param windowsSelection The selection for "windows."
   * @param linuxSelection The selection for "linux."
   * @param qnxSelection The selection for "qnx."
   * @return One of the three selections above, depending on the platform.
   * @throws IllegalArgumentException If there is no field of selection for the current platform.
   */
  @Nonnull
  public <T> T selectForPlatform(@Nonnull String description, @Nullable T windowsSelection, @Nullable T linuxSelection, @Nullable T qnxSelection)
  {
    // At most one of the three platform checks can match, so the order of the checks does not
    // matter.
    T returnValue = null;

    if (isWindows())
    {
      returnValue = windowsSelection;
    }

    if (isLinux())
    {
      returnValue = linuxSelection;
    }

    if (isQnx())
    {
      returnValue = qnxSelection;
    }

    // UNKNOWN matches no family, so it always ends here, as does a null selection for the matched
    // family.
    if (returnValue == null)
    {
      throw new IllegalArgumentException(platformName + " is not a supported platform for " + description);
    }

    return returnValue;
  }

  private final String os;
  private final String arch;
  private final String jreDistName;
  private final String platformName;
  private final String pathSeparator;
  private final String fileSeparator;
}
