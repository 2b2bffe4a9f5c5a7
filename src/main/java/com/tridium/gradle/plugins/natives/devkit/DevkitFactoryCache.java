package com.tridium.gradle.plugins.natives.devkit;

import com.tridium.gradle.plugins.natives.NiagaraNativeExtension;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.gradle.api.Project;

/**
 * Intended to be a service class that can make DevkitFactories. Caches devkit factories so that every call to
 * make with the same parameters will return the same instance.
 */
public class DevkitFactoryCache
{
  public DevkitFactory make(File niagaraDevHome, File devkitPath, File localDevkitPath)
  {
    // computeIfAbsent on the synchronized map runs under its lock, so concurrent callers with
    // equal paths get one factory.
    return cache.computeIfAbsent(new DevkitFactory.DevkitPaths(niagaraDevHome, devkitPath, localDevkitPath), DevkitFactory::new);
  }

  public DevkitFactory make(Project project)
  {
    // The native extension must already be applied; otherwise this fails with the project name in
    // the message.
    final NiagaraNativeExtension extension = project.getExtensions().findByType(NiagaraNativeExtension.class);
    Objects.requireNonNull(extension, "Could not find extension of type NiagaraNativeExtension on project " + project.getName());
    return make(
      project.getRootProject().getLayout().getProjectDirectory().getAsFile(),
      extension.getDevkitPath().get().getAsFile(),
      extension.getLocalDevkitPath().get().getAsFile()
    );
  }

  private final Map<DevkitFactory.DevkitPaths, DevkitFactory> cache = Collections.synchronizedMap(new HashMap<>());
}
