package com.tridium.gradle.plugins.natives.devkit;

import com.tridium.gradle.plugins.niagara.util.NiagaraPlatform;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Represents a niagara installation and can give you Devkit property objects.
 */
public final class DevkitFactory
{
  /*package*/ DevkitFactory(DevkitPaths paths)
  {
    this(paths, NiagaraPlatform.getCurrent());
  }

  /*package*/ DevkitFactory(DevkitPaths paths, NiagaraPlatform platform)
  {
    this.paths = paths;
    this.platform = platform;
  }

  /**
   * Makes an instance of DevkitProperties for a project that uses the specified devkit name (typically, that comes
   * from the NiagaraNativeExtension), combined with the niagara and local devkit paths from this DevkitFactory.
   *
   * @param devkitName The name of the devkit as a String.
   * @return An instance of DevkitProperties that has been set up from the files.
   */
  public DevkitProperties getDevkit(String devkitName)
  {
    // The cache keeps one parsed copy per devkit name; each caller gets its own copy, so the
    // properties set below never leak into the cached object.
    DevkitProperties properties = devkitCache
      .computeIfAbsent(devkitName, this::createDevkit)
      .copy();
    // These entries are added to every returned copy, so they override any same-named entry read
    // from the files.
    properties.setProperty("niagara.dev.home", paths.niagaraDevHome);
    properties.setProperty("/", platform.getFileSeparator());
    properties.setProperty(":", platform.getPathSeparator());
    return properties;
  }

  /**
   * Private implementation to create a DevkitProperties object based on the name.
   *
   * @param devkitName The Devkit Name.
   * @return The instance of DevkitProperties.
   */
  private DevkitProperties createDevkit(String devkitName)
  {
    // The order of the files is passed as given to make; the project devkit file comes first, then
    // the per-devkit local file, then the shared local file.
    return DevkitProperties.Companion.make(
      new File(paths.devkitPath, devkitName + ".properties"),
      new File(paths.localDevkitPath, "local." + devkitName + ".properties"),
      new File(paths.localDevkitPath,"local.devkit.properties")
    );
  }

  /**
   * Implementation detail, used as the cache key. Holds the niagara home, devkit and local devkit paths.
   */
  /*package*/ static class DevkitPaths
  {
    /*package*/ DevkitPaths(File niagaraDevHome, File devkitPath, File localDevkitPath)
    {
      try
      {
        // Canonicalizing the home makes different spellings of the same directory yield equal
        // keys; the two devkit paths are compared as given.
        this.niagaraDevHome = niagaraDevHome.getCanonicalPath();
      }
      catch (IOException e)
      {
        throw new UncheckedIOException(e);
      }
      this.devkitPath = devkitPath;
      this.localDevkitPath = localDevkitPath;
    }

    @Override
    public boolean equals(Object o)
    {
      if (this == o)
      {
        return true;
      }
      if (o == null || getClass() != o.getClass())
      {
        return false;
      }
      DevkitPaths that = (DevkitPaths)o;
      // All three paths take part, so a factory is shared only when every path matches.
      return Objects.equals(devkitPath, that.devkitPath) &&
        Objects.equals(localDevkitPath, that.localDevkitPath) &&
        Objects.equals(niagaraDevHome, that.niagaraDevHome);
    }

    @Override
    public int hashCode()
    {
      return Objects.hash(devkitPath, localDevkitPath, niagaraDevHome);
    }

    private final File devkitPath;
    private final File localDevkitPath;
    private final String niagaraDevHome;
  }

  private final DevkitPaths paths;

  private final NiagaraPlatform platform;

  private final Map<String, DevkitProperties> devkitCache = Collections.synchronizedMap(new HashMap<>());
}
