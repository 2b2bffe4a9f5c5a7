/*
 * Builds the XML manifest for a Niagara module from Gradle project settings and the jars on a
 * search classpath. The constructor sets defaults from the project's name, group, version and
 * description. When the root project has a module-info extension, it also links the module info
 * and the preferred symbol to the module name. toElementInternal validates first, then writes, in
 * order: the root attributes, defines, lexicons, dependencies, an empty dirs element, installation
 * rules, include files and module parts. Dependencies are the explicit ones plus those read from
 * each jar's META-INF/module.xml. Name and symbol mismatches go through throwOrWarn, while
 * dependency profile and version conflicts throw unless a Gradle property opts out.
 */
package com.tridium.gradle.plugins.module.util;

import com.tridium.gradle.plugins.manifest.ManifestDependencies;
import com.tridium.gradle.plugins.manifest.ManifestDependency;
import com.tridium.gradle.plugins.manifest.ManifestDependencySerializer;
import com.tridium.gradle.plugins.module.manifest.Defines;
import com.tridium.gradle.plugins.module.manifest.Lexicons;
import com.tridium.gradle.plugins.module.util.ModulePart.RuntimeProfile;
import com.tridium.gradle.plugins.niagara.extension.NiagaraModuleInfoExtension;
import com.tridium.gradle.plugins.niagara.extension.NiagaraModuleInfoWrapper;
import com.tridium.gradle.plugins.templates.util.NiagaraModuleInfo;
import com.tridium.gradle.plugins.util.XSerializable;
import com.tridium.gradle.plugins.util.XmlManifest;
import com.tridium.util.CollectionUtil;
import com.tridium.util.Version;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.inject.Inject;

import org.gradle.api.Action;
import org.gradle.api.InvalidUserDataException;
import org.gradle.api.NamedDomainObjectContainer;
import org.gradle.api.Project;
import org.gradle.api.file.ConfigurableFileCollection;
import org.gradle.api.logging.Logger;
import org.gradle.api.logging.Logging;
import org.gradle.api.model.ObjectFactory;
import org.gradle.api.provider.ListProperty;
import org.gradle.api.provider.Property;
import org.gradle.api.provider.Provider;
import org.gradle.api.provider.SetProperty;
import org.gradle.api.tasks.Classpath;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.InputFiles;
import org.gradle.api.tasks.Internal;
import org.gradle.api.tasks.Nested;
import org.gradle.api.tasks.Optional;
import org.gradle.api.tasks.PathSensitive;
import org.gradle.api.tasks.PathSensitivity;
import org.jetbrains.annotations.NotNull;

/**
 * Gradle generates the abstract property getters when it creates the object through its object
 * factory, and the task annotations decide which values count as inputs.
 */
public abstract class ModuleXml extends XmlManifest<ModuleXml> {

  /**
   * Gets its default from parseProjectName, and checkDependencyRuntimeProfile reads this field
   * directly when comparing against dependency profiles.
   */
  private final Property<ModulePart.RuntimeProfile> runtimeProfile =
  getObjectFactory().property(ModulePart.RuntimeProfile.class);

  /**
   * Fixed to the project's name at construction; used as the prefix of validation messages and as
   * the actual name in validateModulePartName.
   */
  private final Provider<String> projectName;

  private static final Logger logger = Logging.getLogger(ModuleXml.class);

  /**
   * Holds named dependency groups: a group named "dependency" supplies version overrides, and
   * every other group is written to the manifest as is.
   */
  private final NamedDomainObjectContainer<ManifestDependencies> dependencies;
  private final Installation installation = getObjectFactory().newInstance(Installation.class);
  private final Lexicons lexicons = getObjectFactory().newInstance(Lexicons.class);
  private final Defines defines = getObjectFactory().newInstance(Defines.class);

  private static final String DEFAULT_BAJA_VERSION = "0";

  @Inject
  public ModuleXml(Project project) {
    // The container and projectName must exist before parseProjectName and the default settings
    // below, which all read or write managed properties.
    dependencies = getObjectFactory().domainObjectContainer(ManifestDependencies.class);
    projectName = getObjectFactory().property(String.class).value(project.getName());
    parseProjectName(projectName.get());
    getBajaVersion().set(DEFAULT_BAJA_VERSION);
    // This count is passed to Version.strip for each version found on the classpath, but not for
    // override versions.
    getDependencyVersionLimit().set(2);
    // Vendor and vendor version are lazy conventions, so a later change to the project's group or
    // version is still seen, and an explicit value replaces them.
    getVendor().convention(project.provider(() -> String.valueOf(project.getGroup())));
    getVendorVersion().convention(project.provider(() -> String.valueOf(project.getVersion())));
    // A null project description becomes an empty string, so the description attribute always has
    // a value.
    getDescription().set(project.provider(() -> {
      String description = project.getDescription();
      if (description == null) {
        description = "";
      }
      return description;
    }));
    getNre().set(true);
    getAutoload().set(true);
    getInstallable().set(true);
    getDependsOnBaja().set(true);
    getIsTestModule().set(false);
    // Automatically apply niagaraModuleInfo if it is present.
    NiagaraModuleInfoExtension niagaraModuleInfoExtension = project.getRootProject().getExtensions().findByType(NiagaraModuleInfoExtension.class);
    // The extension is used only when it exists and has entries; otherwise the preferred symbol
    // falls back to the name property.
    if (niagaraModuleInfoExtension != null && !niagaraModuleInfoExtension.getNiagaraModuleInfo().isEmpty()) {
      // Looked up lazily by module name; if findByName returns null, the mapped provider has no
      // value and the module-info checks and module-part derivation are skipped.
      getNiagaraModuleInfo().set(getModuleName().map(it -> niagaraModuleInfoExtension.getNiagaraModuleInfo().findByName(it)));
      getPreferredSymbol().convention(getNiagaraModuleInfo().flatMap(NiagaraModuleInfoWrapper::getPreferredSymbol));
    } else {
      getPreferredSymbol().convention(getName());
    }
    Set<String> defaultExcludedDependencyModules = CollectionUtil.setOf(
    "activation",
    "jettyWrapper",
    "niagarad",
    "nre",
    "npsdkTest",
    "nacl",
    "splash"
    );
    // addAll keeps room for user additions; getDependencyFromManifest drops any classpath module
    // whose manifest name is in this set.
    getExcludedDependencyModules().addAll(defaultExcludedDependencyModules);

    // Only the presence of this Gradle property matters, because the check uses isPresent, so even
    // a value of false turns the runtime-profile check off.
    getIgnoreRuntimeProfileCheck().convention(
      project.getProviders().gradleProperty("ignoreRuntimeProfileCheck")
    );

    // Also checked only for presence, so any value allows a discovered version newer than its
    // forced override.
    getForceBackwardsDependency().convention(
      project.getProviders().gradleProperty("forceBackwardsDependency")
    );

    getStrictValidation().convention(false);
    getCheckModuleName().convention(true);
  }

  /**
   * Gradle overrides this injected getter; the field initializers above call it during
   * construction, so the object must be made through an ObjectFactory.
   */
  @Inject
  protected ObjectFactory getObjectFactory() {
    throw new UnsupportedOperationException();
  }

  @Input
  public abstract Property<String> getName();

  @Input
  public abstract Property<String> getBajaVersion();

  @Input
  public abstract Property<String> getVendor();

  @Input
  public abstract Property<String> getVendorVersion();

  @Input
  public abstract Property<String> getDescription();

  @Input
  public abstract Property<String> getPreferredSymbol();

  @Input
  public abstract Property<Boolean> getNre();

  @Input
  public abstract Property<Boolean> getAutoload();

  @Input
  public abstract Property<Boolean> getInstallable();

  @Input
  public abstract Property<String> getModuleName();

  /**
   * This field determines the runtime profile of the module built by this
   * project.
   *
   * @return The {@link ModulePart.RuntimeProfile} of the module, as a `Property`.
   */
  @Input
  public Property<RuntimeProfile> getRuntimeProfile() {
    return runtimeProfile;
  }

  /**
   * RuntimeProfile.valueOf matches constant names exactly and throws IllegalArgumentException for
   * any other string, including a different letter case.
   */
  public void setRuntimeProfile(String runtimeProfile) {
    this.runtimeProfile.set(RuntimeProfile.valueOf(runtimeProfile));
  }

  @Internal
  public abstract Property<String> getBuildHost();

  @Nested
  public abstract ListProperty<ModulePart> getModuleParts();

  /**
   * Logs a deprecation warning, then builds and configures a managed ModulePart and appends it;
   * these parts are ignored when module info is present.
   */
  public void modulePart(Action<? super ModulePart> action) {
    logger.warn(
    getProjectName().get() + ": use of moduleParts {} is deprecated. "
    + "Declare module parts in niagara-module.xml. "
    + "This will become a fatal error in Gradle 8");
    ModulePart mp = getObjectFactory().newInstance(ModulePart.class);
    action.execute(mp);
    getModuleParts().add(mp);
  }

  /**
   * Only entries whose file name ends in .jar are opened; any other file in this collection is
   * skipped.
   */
  @InputFiles
  @Classpath
  public abstract ConfigurableFileCollection getDependencySearchClasspath();

  @Input
  @Optional
  public abstract SetProperty<String> getExcludedDependencyModules();

  @Input
  public abstract Property<Integer> getDependencyVersionLimit();

  /**
   * Files that do not exist are skipped; if this collection is empty, an empty types element is
   * written instead.
   */
  @InputFiles
  @PathSensitive(PathSensitivity.RELATIVE)
  @Optional
  public abstract ConfigurableFileCollection getIncludeFiles();

  @Input
  public abstract Property<Boolean> getDependsOnBaja();

  @Input
  public abstract Property<Boolean> getIsTestModule();

  @Input
  @Optional
  public abstract Property<String> getIgnoreRuntimeProfileCheck();

  @Input
  @Optional
  public abstract Property<String> getForceBackwardsDependency();

  @Internal
  public Provider<String> getProjectName() {
    return projectName;
  }

  @Input
  public abstract Property<Boolean> getStrictValidation();

  @Input
  public abstract Property<Boolean> getCheckModuleName();

  @Nested
  @Optional
  public abstract Property<NiagaraModuleInfoWrapper> getNiagaraModuleInfo();

  @Nested
  public NamedDomainObjectContainer<ManifestDependencies> getDependencies() {
    return dependencies;
  }

  /**
   * Groups are created by name in the container; naming one "dependency" turns its entries into
   * overrides instead of written dependencies.
   */
  public void dependencies(
  Action<? super NamedDomainObjectContainer<? super ManifestDependencies>> action) {
    action.execute(dependencies);
  }

  @Nested
  public Installation getInstallation() {
    return installation;
  }

  public void installation(Action<? super Installation> action) {
    action.execute(installation);
  }

  @Nested
  public Defines getDefines() {
    return defines;
  }

  public void defines(Action<? super Defines> action) {
    action.execute(defines);
  }

  @Nested
  public Lexicons getLexicons() {
    return lexicons;
  }

  public void lexicons(Action<? super Lexicons> action) {
    action.execute(lexicons);
  }

  @Internal
  protected Version getVersion() {
    // A missing vendor version maps to Version.ZERO, so this never returns null.
    final String version = getVendorVersion().getOrNull();
    return version == null ? Version.ZERO : new Version(version);
  }

  @Override
  @NotNull
  protected XElem toElementInternal() {
    // Runs first, so under strict validation a name, symbol or profile mismatch fails before any
    // XML is built.
    validate();

    XElem root = new XElem("module");
    root.setAttr("name", getName().get());
    root.setAttr("bajaVersion", getBajaVersion().get());
    root.setAttr("vendor", getVendor().get());
    root.setAttr("vendorVersion", getVendorVersion().get());
    root.setAttr("description", getDescription().get());
    // If no preferred symbol is set, the module name is written in its place.
    root.setAttr("preferredSymbol", getPreferredSymbol().getOrElse(getModuleName().get()));
    root.setAttr("nre", String.valueOf(getNre().get()));
    root.setAttr("autoload", String.valueOf(getAutoload().get()));
    root.setAttr("installable", String.valueOf(getInstallable().get()));
    root.setAttr("buildMillis", "%%BUILD_MILLIS%%");
    root.setAttr("buildHost", getBuildHost().get());
    root.setAttr("moduleName", getModuleName().get());
    // get throws when no runtime profile was set, which happens when parseProjectName returned
    // early on a bad suffix and nothing was set explicitly.
    root.setAttr("runtimeProfile", getRuntimeProfile().get().toString());

    if (!getDefines().getDefines().get().isEmpty()) {
      root.addContent(getDefines().toElement());
    }

    if (!getLexicons().getLexicons().get().isEmpty()) {
      root.addContent(getLexicons().toElement());
    }

    XElem dependenciesElem = new XElem("dependencies");

    // Insertion order keeps explicit dependencies first, followed by classpath ones in TreeSet
    // order, and equal entries are written once.
    LinkedHashSet<XSerializable> dependencies = new LinkedHashSet<>();
    // Keyed by module name, so a later override for the same name replaces an earlier one.
    Map<String, NiagaraModuleDependency> dependencyOverrides = new HashMap<>();
    for (ManifestDependencies manifestDependency : getDependencies()) {
      for (ManifestDependency dependency : manifestDependency.getDependencies().get()) {
        // An override only replaces a dependency found on the classpath with the same name; an
        // override for a module not found there is never written.
        if ("dependency".equals(manifestDependency.getName())) {
          NiagaraModuleDependency niagaraModuleDependency = new NiagaraModuleDependency(
          dependency.getVendor().get(),
          dependency.getName().get(),
          dependency.getVersion().get()
          );
          dependencyOverrides.put(niagaraModuleDependency.getName(), niagaraModuleDependency);
        } else {
          dependencies.add(new ManifestDependencySerializer(dependency));
        }
      }
    }
    dependencies.addAll(findModuleDependencies(dependencyOverrides));

    // With no dependencies at all, no dependencies element is added.
    if (!dependencies.isEmpty()) {
      for (XSerializable dependency : dependencies) {
        dependenciesElem.addContent(dependency.toElement());
      }
      root.addContent(dependenciesElem);
    }

    root.addContent(new XElem("dirs"));

    if (!installation.isEmpty()) {
      XElem installationElem = new XElem("installation");

      // The attribute is added only when the flag is true, so it is always written as "true".
      if (installation.getIsNoRunningStation().get()) {
        installationElem.setAttr(
        "noRunningStation", String.valueOf(installation.getIsNoRunningStation().get())
        );
      }

      XElem dependencyElement = new XElem("dependencies");
      NamedDomainObjectContainer<ManifestDependencies>
      installationDependencies = installation.getDependencies();
      // The check counts groups, not entries, so a declared group with no entries still writes an
      // empty dependencies element.
      if (!installationDependencies.isEmpty()) {
        for (ManifestDependencies manifestDependencies : installationDependencies) {
          for (ManifestDependency dependency : manifestDependencies.getDependencies().get()) {
            dependencyElement.addContent(new ManifestDependencySerializer(dependency).toElement());
          }
        }
        installationElem.addContent(dependencyElement);
      }

      XElem exclusionsElement = new XElem("exclusions");
      NamedDomainObjectContainer<ManifestDependencies>
      installationExclusions = installation.getExclusions();
      if (!installationExclusions.isEmpty()) {
        for (ManifestDependencies manifestExclusions : installationExclusions) {
          for (ManifestDependency exclusion : manifestExclusions.getDependencies().get()) {
            exclusionsElement.addContent(new ManifestDependencySerializer(exclusion).toElement());
          }
        }
        installationElem.addContent(exclusionsElement);
      }
      root.addContent(installationElem);
    }

    if (!getIncludeFiles().isEmpty()) {
      for (File includeFile : getIncludeFiles()) {
        if (includeFile.exists()) {
          mergeIncludeFile(root, includeFile);
        }
      }
    } else {
      root.addContent(new XElem("types"));
    }
    List<ModulePart> moduleParts;
    // Module info decides the parts and replaces any added through modulePart.
    if (getNiagaraModuleInfo().isPresent()) {
      NiagaraModuleInfo nmi = getNiagaraModuleInfo().get().getNiagaraModuleInfo();
      EnumSet<RuntimeProfile> runtimeProfiles = EnumSet.copyOf(
      nmi.getRuntimeProfiles().stream()
      .map(RuntimeProfile::fromModuleRuntimeProfile)
      .collect(Collectors.toSet())
      );
      moduleParts = new LinkedList<>();
      // EnumSet iterates in declaration order, so the first element is the lowest declared
      // profile; EnumSet.copyOf throws if niagara-module.xml declares no profiles.
      RuntimeProfile lowestRuntimeProfile = runtimeProfiles.iterator().next();
      // Only the project whose profile is the lowest declared one lists the others as parts. For
      // example, with profiles A < B < C declared, project A lists B and C, and projects B and C
      // list no parts.
      if (lowestRuntimeProfile.equals(getRuntimeProfile().get())) {
        EnumSet<RuntimeProfile> otherProfiles = EnumSet.copyOf(runtimeProfiles);
        otherProfiles.remove(getRuntimeProfile().get());
        for (RuntimeProfile rtp : otherProfiles) {
          // The part name comes from the module info's map, keyed by the converted profile.
          String modulePartName =
          nmi.getModulePartNamesByRuntimeProfile().get(rtp.toModuleRuntimeProfile());
          ModulePart part = getObjectFactory().newInstance(ModulePart.class);
          part.getModulePartName().set(modulePartName);
          part.getRuntimeProfile().set(rtp);
          moduleParts.add(part);
        }
      }
    } else {
      moduleParts = getModuleParts().get();
    }
    if (!moduleParts.isEmpty()) {
      XElem modulePartsElem = new XElem("moduleParts");
      for (ModulePart modulePart : moduleParts) {
        modulePartsElem.addContent(modulePart.toElement());
      }
      root.addContent(modulePartsElem);
    }

    return root;
  }

  /**
   * The TreeSet sorts by NiagaraModuleDependency's natural order and drops entries that compare as
   * equal.
   */
  private TreeSet<NiagaraModuleDependency> findModuleDependencies(Map<String, NiagaraModuleDependency>
  dependencyOverrides) {
    TreeSet<NiagaraModuleDependency> dependencies = new TreeSet<>();
    for (File artifact : getDependencySearchClasspath()) {
      if (!artifact.getName().endsWith(".jar")) {
        continue;
      }
      NiagaraModuleDependency dependency = getDependencyFromModule(dependencyOverrides, artifact);
      if (dependency == null) {
        continue;
      }
      logger.debug("Adding dependency for {}: {}", getName().get(), dependency);
      dependencies.add(dependency);
    }

    // Adds a baja dependency only when dependsOnBaja and nre are both true, neither the name nor
    // the module name is baja, and none was found on the classpath.
    if (getDependsOnBaja().get()
    && getNre().get()
    && !"baja".equals(getName().get())
    && !"baja".equals(getModuleName().get())
    && dependencies.stream().noneMatch(dep -> "baja".equals(dep.getName()))) {
      dependencies.add(new NiagaraModuleDependency(
      "Tridium", "baja", "4.0"
      ));
    }

    return dependencies;
  }

  /**
   * Returns null when the jar has no META-INF/module.xml, when its root element is not module, or
   * when reading fails.
   */
  @Nullable
  private NiagaraModuleDependency getDependencyFromModule(
  Map<String, NiagaraModuleDependency> dependencyOverrides,
  File artifact
  ) {
    NiagaraModuleDependency dependency = null;
    logger.info("Checking {} for dependency information", artifact);
    // try-with-resources closes the jar even when the manifest check throws.
    try (JarFile jarFile = new JarFile(artifact)) {
      JarEntry entry = jarFile.getJarEntry("META-INF/module.xml");
      if (entry != null) {
        InputStream is = jarFile.getInputStream(entry);
        XElem manifest = XParser.make(is).parse(true);
        if (manifest == null || !"module".equals(manifest.name())) {
          logger.warn("No valid manifest found in dependency {}", artifact.getAbsolutePath());
        } else {
          // Test modules skip the runtime-profile check, so they may depend on any profile.
          if (!getIsTestModule().get()) {
            checkDependencyRuntimeProfile(manifest);
          }

          dependency = getDependencyFromManifest(dependencyOverrides, manifest);
        }
      } else {
        logger.debug("{} is not a module, skipping", artifact.getAbsolutePath());
      }
    } catch (InvalidUserDataException e) {
      throw e;
    } catch (IOException e) {
      logger.info("Exception reading from module " + artifact.getAbsolutePath(), e);
    } catch (Exception e) {
      logger.warn(
      "Exception getting module dependencies for " + artifact.getAbsolutePath(),
      e
      );
    }
    return dependency;
  }

  /**
   * A manifest without runtimeProfile is only warned about and allowed through.
   */
  private void checkDependencyRuntimeProfile(XElem manifest) {
    String rtpString = manifest.get("runtimeProfile", null);
    if (rtpString == null) {
      logger.warn(
      "manifest for {} has no runtimeProfile; is it an AX module?",
      manifest.get("name")
      );
      return;
    }

    RuntimeProfile rtp = RuntimeProfile.valueOf(rtpString);
    // compareTo uses declaration order. With constants P before Q, a P module depending on a Q
    // module throws, while a Q module depending on a P module passes.
    if (rtp.compareTo(runtimeProfile.get()) > 0 &&
    !getIgnoreRuntimeProfileCheck().isPresent()) {
      final String moduleName = manifest.get("name");
      final String msg = String.format(
      "Dependency %s has invalid runtime profile %s "
      + "for this module's runtime profile %s",
      moduleName, rtpString, runtimeProfile.get().toString()
      );
      throw new InvalidUserDataException(msg);
    }
  }

  /**
   * Checks the module part name first, then the module info.
   */
  void validate() {
    validateModulePartName();
    validateAgainstNiagaraModuleInfo();
  }

  void validateModulePartName() {

    // Skipped when the name check is disabled or for test modules.
    if (!getCheckModuleName().get() || getIsTestModule().get()) {
      return;
    }

    // For a project named foo with no hyphen, the defaults are foo and rt, so the expected name
    // foo-rt differs from foo and the mismatch is reported.
    final String expectedProjectName = getModuleName().get() + "-" + getRuntimeProfile().get();
    final String actualProjectName = getProjectName().get();
    if (!actualProjectName.equals(expectedProjectName)) {
      throwOrWarn("Project name '" + actualProjectName + "' should be '" + expectedProjectName + "'");
    }
  }

  /**
   * The preferred symbol defaults to the module info's symbol, so this mismatch appears only when
   * the symbol is set explicitly.
   */
  void validateAgainstNiagaraModuleInfo() {
    if (!getNiagaraModuleInfo().isPresent()) {
      return;
    }

    NiagaraModuleInfoWrapper nmi = getNiagaraModuleInfo().get();

    // Check preferred symbol.
    String actualPreferredSymbol = getPreferredSymbol().get();
    String expectedPreferredSymbol = nmi.getPreferredSymbol().get();
    if (!actualPreferredSymbol.equals(expectedPreferredSymbol)) {
      throwOrWarn("Preferred symbol '" + actualPreferredSymbol + "' should be '" +
      expectedPreferredSymbol + "'");
    }

    // Check runtime profile.
    RuntimeProfile rtp = getRuntimeProfile().get();
    Set<RuntimeProfile> declaredRuntimeProfiles = nmi.getRuntimeProfiles().get();
    if (!declaredRuntimeProfiles.contains(rtp)) {
      String rtps = declaredRuntimeProfiles.stream().map(RuntimeProfile::name).collect(Collectors.joining(","));
      throwOrWarn("Runtime profile '" + rtp + "' is not declared in niagara-module.xml (declares '" +
      rtps + "')");
    }
  }

  /**
   * Excluded names return null; otherwise returns the matching override or a new dependency with
   * the stripped version.
   */
  @Nullable
  private NiagaraModuleDependency getDependencyFromManifest(
  Map<String, NiagaraModuleDependency> dependencyOverrides,
  XElem manifest
  ) {
    NiagaraModuleDependency dependency = null;
    String name = manifest.get("name");
    if (getExcludedDependencyModules().get().contains(name)) {
      return null;
    }
    String vendor = manifest.get("vendor");
    String vendorVersion = manifest.get("vendorVersion");
    int versionStrip = getDependencyVersionLimit().get();
    if (dependencyOverrides.containsKey(name)) {
      NiagaraModuleDependency override = dependencyOverrides.get(name);
      // An override must keep the discovered module's vendor, or the build fails.
      if (!vendor.equals(override.getVendor())) {
        throw new InvalidUserDataException(String.format(
        "Attempt to override dependency %s with different vendor (%s != %s)",
        name, vendor, override.getVendor()
        ));
      }
      // Only the discovered version is stripped, and the override version is compared as written.
      Version projectVersion = new Version(vendorVersion).strip(versionStrip);
      Version overrideVersion = new Version(override.getVendorVersion());
      if (projectVersion.compareTo(overrideVersion) > 0) {
        logger.lifecycle(
        "Attempt at backwards dependency: project dependency {}:{}:{} > forced dependency {}:{}:{}",
        vendor, name, vendorVersion,
        override.getVendor(), override.getName(), override.getVendorVersion()
        );
        // Without forceBackwardsDependency a newer discovered version fails the build; with it,
        // the older override is still used.
        if (!getForceBackwardsDependency().isPresent()) {
          throw new InvalidUserDataException("Attempt to force a backwards dependency");
        }
      }
      dependency = override;
    }

    if (dependency == null) {
      String version = new Version(vendorVersion).strip(versionStrip).toString();
      dependency = new NiagaraModuleDependency(vendor, name, version);
    }
    return dependency;
  }

  /**
   * Merges the top-level elements of an include file into root: an element whose name matches an
   * existing child of root has its children moved into that child, and any other element is
   * appended whole.
   */
  private static void mergeIncludeFile(XElem root, File includeFile) {
    try (BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(includeFile))) {
      XParser parser = XParser.make(inputStream);
      List<XElem> includeElements = new LinkedList<>();
      // -1 marks the end of the document
      while (parser.next() != -1) {
        try {
          // An element that fails to parse is logged and skipped, and the rest of the file is
          // still read.
          includeElements.add(parser.parseCurrent(false));
        } catch (Exception e) {
          logger.warn("Error processing: " + includeFile.getAbsolutePath());
          logger.debug("Caused by", e);
        }
      }
      parser.close();

      // Merging starts only after parsing ends, so root is unchanged if the parser throws partway
      // through.
      for (XElem elem : includeElements) {
        XElem existingElem = root.elem(elem.name());
        if (existingElem != null) {
          for (XElem child : elem.elems()) {
            // Detach the child from the included element before moving it
            elem.removeContent(child);
            existingElem.addContent(child);
          }
        } else {
          root.addContent(elem);
        }
      }
    } catch (Exception e) {
      // IOExceptions are wrapped directly and any other failure is first wrapped in an
      // IOException, so callers always see UncheckedIOException.
      throw new UncheckedIOException(e instanceof IOException ? (IOException) e : new IOException(e));
    }
  }

  /**
   * Splits at the last hyphen: my-mod-ux gives module my-mod and profile ux, foo gives foo and rt,
   * and foo-xyz logs a warning and sets no defaults.
   */
  void parseProjectName(String projectName) {
    int lastHyphen = projectName.lastIndexOf('-');
    // A leading hyphen gives index 0, so a name like -rt takes the else branch and becomes module
    // -rt with profile rt.
    if (lastHyphen > 0) {
      String moduleName = projectName.substring(0, lastHyphen);
      RuntimeProfile runtimeProfile;
      try {
        runtimeProfile = RuntimeProfile.valueOf(projectName.substring(lastHyphen + 1));
      } catch (IllegalArgumentException e) {
        logger.warn("Project name '" + projectName + "' does not end in a valid runtime profile (rt, ux, wb, se, doc)", e);
        return;
      }

      // These are only defaults, so explicitly set values win.
      getModuleName().convention(moduleName);
      getRuntimeProfile().convention(runtimeProfile);
    } else {
      getModuleName().convention(projectName);
      getRuntimeProfile().convention(RuntimeProfile.rt);
    }
  }

  /**
   * Prefixes the project name, then throws under strict validation or only logs a warning
   * otherwise.
   */
  private void throwOrWarn(String msg) {
    String fullMsg = getProjectName().get() + ": " + msg;

    if (getStrictValidation().get()) {
      throw new InvalidUserDataException(fullMsg);
    }

    logger.warn(fullMsg);
  }

  /**
   * Created by the object factory; noRunningStation defaults to false, and the two containers
   * start empty.
   */
  public static class Installation {

    private final Property<Boolean> noRunningStation;
    private final NamedDomainObjectContainer<ManifestDependencies> dependencies;
    private final NamedDomainObjectContainer<ManifestDependencies> exclusions;

    @Inject
    public Installation(ObjectFactory objectFactory) {
      noRunningStation = objectFactory.property(Boolean.class).convention(false);
      dependencies = objectFactory.domainObjectContainer(ManifestDependencies.class);
      exclusions = objectFactory.domainObjectContainer(ManifestDependencies.class);
    }

    @Input
    public Property<Boolean> getIsNoRunningStation() {
      return noRunningStation;
    }

    @Nested
    public NamedDomainObjectContainer<ManifestDependencies> getDependencies() {
      return dependencies;
    }

    @Nested
    public NamedDomainObjectContainer<ManifestDependencies> getExclusions() {
      return exclusions;
    }

    /**
     * Empty when there is no running-station rule, no dependencies and no exclusions; no
     * installation element is then written.
     */
    @Internal
    public boolean isEmpty() {
      // Counts declared groups rather than their entries, so a group with no entries makes this
      // false.
      return !noRunningStation.get()
      && getDependencies().isEmpty() && getExclusions().isEmpty();
    }

    public void dependencies(
    Action<? super NamedDomainObjectContainer<? super ManifestDependencies>> action) {
      action.execute(dependencies);
    }

    public void exclusions(
    Action<? super NamedDomainObjectContainer<? super ManifestDependencies>> action) {
      action.execute(exclusions);
    }
  }
}
