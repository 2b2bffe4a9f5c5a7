package com.tridium.gradle.plugins.manifest;

import javax.inject.Inject;
import org.gradle.api.Action;
import org.gradle.api.Named;
import org.gradle.api.model.ObjectFactory;
import org.gradle.api.provider.ListProperty;
import org.gradle.api.tasks.Internal;
import org.gradle.api.tasks.Nested;

/**
 * A named group of manifest dependencies, such as the "dependency" overrides of a module manifest
 * or the dependencies and exclusions of its installation.
 */
public abstract class ManifestDependencies implements Named
{
  /**
   * Gradle passes the name when the container creates this element.
   */
  @Inject
  public ManifestDependencies(String name)
  {
    this.name = name;
  }

  /**
   * The name is not an input itself; the dependencies under it are nested inputs.
   */
  @Internal
  @Override
  public String getName()
  {
    return name;
  }

  @Nested
  public abstract ListProperty<ManifestDependency> getDependencies();

  /** Adds one dependency, configured by the action. */
  public void dependency(Action<? super ManifestDependency> action)
  {
    // Made through the object factory, so Gradle supplies the implementation of the
    // ManifestDependency interface.
    ManifestDependency dependency = getObjectFactory().newInstance(ManifestDependency.class);
    action.execute(dependency);
    // Kept in the order the calls are made.
    getDependencies().add(dependency);
  }

  @Inject
  protected abstract ObjectFactory getObjectFactory();

  private final String name;
}
